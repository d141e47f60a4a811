/*
 * Reads, saves and imports duty schedule rows, each tying a date, shift, team and patrol person to
 * a tenant, mine, production line and business type. Queries load rows with MyBatis-Plus and fill
 * in names from teams, shifts, staff from IUmsService and production lines from
 * JcssManagerService; getListToday, detail and detailRpc are built on getList.
 * saveOrUpdateBatchData, which both Excel imports call, removes dropped shifts for a date, expands
 * consecutive days, reuses ids of stored rows with the same date and shift, and rejects duplicate
 * or overlapping shifts before the batch save. ShiftTimeRangeDto turns a shift and a day into
 * concrete start and end date-times for the length and overlap checks.
 */
package com.valdanix.jinyuan.schedule.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.BooleanUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.jinyuan.patrol.api.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.ui.IBusinessTypeFeignClient;
import com.valdanix.jinyuan.schedule.domain.Schedule;
import com.valdanix.jinyuan.schedule.domain.Shift;
import com.valdanix.jinyuan.schedule.domain.Team;
import com.valdanix.jinyuan.schedule.domain.TeamPeople;
import com.valdanix.jinyuan.schedule.dto.ScheduleExcelDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleInfoDTO;
import com.valdanix.jinyuan.schedule.dto.ScheduleTeamInfoDTO;
import com.valdanix.jinyuan.schedule.dto.ShiftIdAndTimeDto;
import com.valdanix.jinyuan.schedule.dto.ShiftInfoDTO;
import com.valdanix.jinyuan.schedule.dto.TeamInfoDTO;
import com.valdanix.jinyuan.schedule.enums.DutyTypeEnum;
import com.valdanix.jinyuan.schedule.exception.UnifiedException;
import com.valdanix.jinyuan.schedule.manager.JcssManagerService;
import com.valdanix.jinyuan.schedule.mapper.ScheduleMapper;
import com.valdanix.jinyuan.schedule.service.ScheduleService;
import com.valdanix.jinyuan.schedule.service.ShiftService;
import com.valdanix.jinyuan.schedule.service.TeamPeopleService;
import com.valdanix.jinyuan.schedule.service.TeamService;
import com.valdanix.jinyuan.schedule.util.StreamUtils;
import com.valdanix.jinyuan.schedule.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * 排班 服务实现类
 */
@Slf4j
@Service
public class ScheduleServiceImpl extends ServiceImpl<ScheduleMapper, Schedule> implements ScheduleService {

    /**
     * Source of team names for getList and of the team-name-to-id map used by both imports.
     */
    @Resource
    private TeamService teamService;

    /**
     * Shift definitions supply names, start and end times and the across-day flag for display, for
     * the 24-hour length check and for the overlap check.
     */
    @Resource
    private ShiftService shiftService;

    @Resource
    private TeamPeopleService teamPeopleService;

    /**
     * Staff of a tenant, matched by staff id when displaying rows and by staff name when
     * importing.
     */
    @Resource
    private IUmsService umsService;

    @Resource
    private IBusinessTypeFeignClient businessTypeFeignClient;

    /**
     * Supplies production-line facilities whose names are attached to each row in getList.
     */
    @Resource
    private JcssManagerService jcssManagerService;

    /**
     * Returns one entry per date that has rows, in ascending date order, each holding that date's
     * rows as team infos. Mine, line and business type conditions are added only when non-null,
     * and the date range only when both bounds have text, so passing one day as both bounds
     * selects a single date. Rows whose team, shift, staff or line id is missing from the lookup
     * maps keep those fields unset.
     */
    @Override
    public List<ScheduleInfoDTO> getList(String tenantId, String mineId, String productionLineId, Long businessTypeId, String startTime, String endTime) {
        List<ScheduleInfoDTO> result = Lists.newArrayList();
        // Teams and shifts are loaded in full via list() and grouped by id; the first element of
        // each group supplies the name and times.
        Map<Long, List<Team>> tMap = teamService.list().stream().collect(Collectors.groupingBy(Team::getId));
        Map<Long, List<Shift>> shiMap = shiftService.list().stream().collect(Collectors.groupingBy(Shift::getId));
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Staff with a blank staff id are dropped so the map key is never blank; a row's user id
        // is matched against the staff id.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect
                (Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Map<Long, List<BusinessTypeInfoDTO>>  bMap = new HashMap<>();

        // Only facilities of type ProductionLine are fetched, keyed by facility id so they match
        // the row's production line id.
        FacilitySearchDTO dto2 = new FacilitySearchDTO();
        dto2.setTypeCode("ProductionLine");
        Collection<FacilityDTO> jcssListLine = jcssManagerService.getList(tenantId,dto2);
        Map<String, List<FacilityDTO>>  lineMap = jcssListLine.stream().collect(Collectors.groupingBy(FacilityDTO::getId));
        LambdaQueryWrapper<Schedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Schedule::getTenantId,tenantId);
        if(Objects.nonNull(mineId)) {
            wrapper.eq(Schedule::getMineId,mineId);
        }
        if(Objects.nonNull(productionLineId)) {
            wrapper.eq(Schedule::getProductionLineId,productionLineId);
        }
        if(Objects.nonNull(businessTypeId)) {
            wrapper.eq(Schedule::getBusinessTypeId,businessTypeId);
        }
        if(StringUtils.hasText(startTime)&&StringUtils.hasText(endTime)) {
            wrapper.between(Schedule::getTime,startTime,endTime);
        }

        List<Schedule> schedules = this.list(wrapper);
        Map<LocalDate, List<Schedule>> sMap = schedules.stream().collect(Collectors.groupingBy(Schedule::getTime));

        // Rows are grouped by date only, so the entry's business type and mine come from the first
        // row of that date; without a business type filter a date can hold rows of several types
        // under the first one's id.
        for (Map.Entry<LocalDate, List<Schedule>> entry : sMap.entrySet()) {
            ScheduleInfoDTO dto = new ScheduleInfoDTO();
            dto.setBusinessTypeId(entry.getValue().get(0).getBusinessTypeId());
            dto.setMineId(entry.getValue().get(0).getMineId());
            dto.setTime(entry.getKey());
            if(bMap.containsKey(dto.getBusinessTypeId()))
                dto.setBusinessTypeName(bMap.get(dto.getBusinessTypeId()).get(0).getName());
            List<ScheduleTeamInfoDTO> scheduleTeamInfos = Lists.newArrayList();
            for (Schedule s : entry.getValue()) {
                ScheduleTeamInfoDTO dto1 = new ScheduleTeamInfoDTO();
                // Matching fields are copied first; the patrol person and looked-up names are set
                // afterwards so the copy does not overwrite them.
                BeanUtils.copyProperties(s,dto1);
                dto1.setPatrolPeopleId(s.getUserId());
                if(lineMap.containsKey(s.getProductionLineId())) {
                    dto1.setProductionLineId(lineMap.get(s.getProductionLineId()).get(0).getId());
                    dto1.setProductionLineName(lineMap.get(s.getProductionLineId()).get(0).getName());
                }
                if(tMap.containsKey(dto1.getTeamId()))
                    dto1.setTeamName(tMap.get(dto1.getTeamId()).get(0).getName());
                if(shiMap.containsKey(dto1.getShiftId())) {
                    dto1.setShiftName(shiMap.get(dto1.getShiftId()).get(0).getName());
                    dto1.setStartTime(shiMap.get(dto1.getShiftId()).get(0).getStartTime());
                    dto1.setEndTime(shiMap.get(dto1.getShiftId()).get(0).getEndTime());
                    dto1.setAcrossDay(shiMap.get(dto1.getShiftId()).get(0).getAcrossDay());
                }
                if(aUserMap.containsKey(dto1.getPatrolPeopleId())) {
                    dto1.setPatrolPeopleName(aUserMap.get(dto1.getPatrolPeopleId()).get(0).getStaffName());
                    dto1.setPhone(aUserMap.get(dto1.getPatrolPeopleId()).get(0).getPhone());
                }
                scheduleTeamInfos.add(dto1);
            }
            //添加排序
            scheduleTeamInfos  = scheduleTeamInfos.stream().sorted(Comparator.comparing(ScheduleTeamInfoDTO::getStartTime, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
            dto.setScheduleTeamInfos(scheduleTeamInfos);
            result.add(dto);
        }
        // Dates come out of the HashMap in no fixed order, so the final list is sorted by date.
        result = result.stream().sorted(Comparator.comparing(ScheduleInfoDTO :: getTime)).collect(Collectors.toList());
        return result;
    }


    /**
     * 查询日期内当班是否有轮班
     * @param tenantId
     * @param mineId
     * @param productionLineId
     * @param startTime
     * @param endTime
     * @param businessTypeId
     * @return
     */
    @Override
    public List<ScheduleInfoDTO> getListToday(String tenantId, String mineId, String productionLineId, String startTime, String endTime, Long businessTypeId) {

        // Keeps every date entry from getList but narrows its team infos to shifts whose window
        // contains the current moment; a date with no active shift is still returned with an empty
        // list. Both bounds are exclusive, so exactly at a shift's start or end it is not counted.
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDateTime now = LocalDateTime.now();
        List<ScheduleInfoDTO> result = Lists.newArrayList();

        List<ScheduleInfoDTO> dataResult   = Lists.newArrayList();
        // The caller's range decides which dates are checked; a cross-day shift that began on the
        // previous date is only seen when that date is inside the range.
        result = this.getList(tenantId, mineId,  productionLineId, businessTypeId,  startTime,  endTime);

        // 筛选出当前正在执行的值班
        for (ScheduleInfoDTO dto : result) {
            ScheduleInfoDTO temp = new ScheduleInfoDTO();
            temp.setTime(dto.getTime());
            temp.setBusinessTypeId(dto.getBusinessTypeId());
            temp.setBusinessTypeName(dto.getBusinessTypeName());
            temp.setMineId(dto.getMineId());
            temp.setProductionLineName(dto.getProductionLineName());
            List<ScheduleTeamInfoDTO> teamTemp = Lists.newArrayList();
            for (ScheduleTeamInfoDTO scheduleInfo : dto.getScheduleTeamInfos()) {
                // Shift times are joined to the date and parsed with seconds, so they must be
                // stored as HH:mm:ss or parsing throws DateTimeParseException.
                LocalDateTime startTimeSchedule = LocalDateTime.parse(dto.getTime()+" "+scheduleInfo.getStartTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                LocalDateTime endTimeSchedule = null;
                // A cross-day shift ends on the following date: a 22:00:00 to 06:00:00 shift
                // listed on day D is active from just after 22:00 on D until just before 06:00 on
                // D+1.
                if(BooleanUtil.isTrue(scheduleInfo.getAcrossDay())) {
                    String endTimeStr = this.getNextDay(dto.getTime().format(df), df);
                    endTimeSchedule =  LocalDateTime.parse(endTimeStr+" "+scheduleInfo.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                }else {
                    endTimeSchedule = LocalDateTime.parse(dto.getTime()+" "+scheduleInfo.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                }
                if(now.isAfter(startTimeSchedule) && now.isBefore(endTimeSchedule)) {
                    teamTemp.add(scheduleInfo);
                }
            }
            temp.setScheduleTeamInfos(teamTemp);
            dataResult.add(temp);
        }
        return dataResult;
    }

    /**
     * Parses the yyyy-MM-dd string, adds one day and formats it back, so month and year ends roll
     * over, e.g. the last day of a month gives the first of the next.
     */
    private String getNextDay(String time, DateTimeFormatter df) {
        // 将输入的日期字符串解析为LocalDate对象
        LocalDate dateParam = LocalDate.parse(time, df);
        // 获取明天的日期
        LocalDate nextDay = dateParam.plusDays(1);
        // 返回指定格式的明天日期字符串
        return nextDay.format(df);
    }

    /**
     * 按日查看详情
     *
     * @param time          时间yyyy-MM-dd
     * @param businessTypeId 业务类型ID
     * @param tenantId       租户ID
     * @return 当日排班班组信息列表
     */

    @Override
    public List<ScheduleTeamInfoDTO> detail(String tenantId,String mineId, String productionLineId,Long businessTypeId,String time) {
        // The result is the team list of the single date getList returns with time as both bounds,
        // or an empty list when that date has no rows; the DTOs built by getList are changed in
        // place.
        List<ScheduleTeamInfoDTO> reulst = Lists.newArrayList();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect
                (Collectors.groupingBy(UserStaffDetailDTO::getStaffId));

        List<ScheduleInfoDTO> schedule = this.getList(tenantId, mineId, productionLineId, businessTypeId, time,time);
        if(CollUtil.isNotEmpty(schedule)) {
            reulst =  schedule.get(0).getScheduleTeamInfos();
        }
        // Team members whose duty is the ZZ code, for this tenant, grouped by team; the first
        // member's name is shown as the duty person for that team.
        Map<Long, List<TeamPeople>> teamPeopleMap = teamPeopleService.list(new LambdaQueryWrapper<TeamPeople>()
                        .eq(TeamPeople::getDuty, DutyTypeEnum.ZZ.getCode())
                        .eq(TeamPeople::getTenantId, tenantId))
                .stream().filter(e -> e.getTeamId()!=null).collect(Collectors.groupingBy(TeamPeople::getTeamId));

        Map<Long, List<BusinessTypeInfoDTO>>  typeMap = new HashMap<>();
        for (ScheduleTeamInfoDTO dto : reulst) {
            if(teamPeopleMap.containsKey(dto.getTeamId())) {
                dto.setDutyPeopleName(teamPeopleMap.get(dto.getTeamId()).get(0).getName());
            }
            if(aUserMap.containsKey(dto.getPatrolPeopleId())) {
                dto.setPatrolPeopleName(aUserMap.get(dto.getPatrolPeopleId()).get(0).getStaffName());
            }
            // Every entry gets the requested business type id and the raw time string, even when
            // the caller passed a null business type.
            dto.setBusinessType(businessTypeId);
            if(typeMap.containsKey(dto.getBusinessType()))
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessType()).get(0).getName());
            dto.setTime(time);
        }

        return reulst;
    }

    @Override
    public List<com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO> detailRpc(String tenantId, String mineId, String productionLineId, Long businessTypeId, String time) {
        // Runs the same lookup as detail and copies each entry into the patrol API's DTO by
        // matching property names; properties without a same-named compatible counterpart stay
        // unset.
        List<ScheduleTeamInfoDTO> temp = this.detail(tenantId,  mineId,  productionLineId,businessTypeId,  time);
        List<com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO> result = Lists.newArrayList();
        for (ScheduleTeamInfoDTO t : temp) {
            com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO dto = new com.valdanix.jinyuan.patrol.api.ScheduleTeamInfoDTO();
            BeanUtils.copyProperties(t,dto);
            result.add(dto);
        }
        return result;
    }

    /**
     * 排班保存
     *
     * @param req
     * @return
     */
    @Transactional
    @Override
    public Boolean saveOrUpdateBatchData(String tenantId, ScheduleInfoDTO req) {
        // Explicit removals are limited to the tenant, so listed ids belonging to another tenant
        // are not deleted.
        if(CollUtil.isNotEmpty(req.getRemoveIds())) {
            this.remove(new LambdaQueryWrapper<Schedule>()
                    .eq(Schedule::getTenantId, tenantId)
                    .in(Schedule::getId, req.getRemoveIds()));
        }

        List<ScheduleTeamInfoDTO> scheduleTeamInfos = req.getScheduleTeamInfos();
        // Entries without a shift id take no further part in the save.
        List<ScheduleTeamInfoDTO> existShiftIdSchedules = StreamUtils.filter(scheduleTeamInfos,
                s -> Objects.nonNull(s.getShiftId()));

        if (CollectionUtils.isNotEmpty(existShiftIdSchedules)) {
            // Deletes stored rows of this date, mine, line and business type whose shift is not
            // among the submitted ones, so a shift left out of the request disappears from that
            // date; this only runs when at least one submitted entry has a shift.
            remove(new LambdaQueryWrapper<Schedule>()
                    .eq(Schedule::getTenantId, tenantId)
                    .eq(Schedule::getTime, req.getTime())
                    .eq(Schedule::getMineId, req.getMineId())
                    .eq(Schedule::getProductionLineId, req.getProductionLineId())
                    .eq(Schedule::getBusinessTypeId, req.getBusinessTypeId())
                    .notIn(Schedule::getShiftId, StreamUtils.map(scheduleTeamInfos, ScheduleTeamInfoDTO::getShiftId)));
        }

        // Duplicate shifts are rejected before any row is built; since this runs after the deletes
        // above, the method's transaction is what undoes them when it throws.
        checkValid(existShiftIdSchedules);
        // Consecutive days are expanded only when the submitted shifts together last at most 24
        // hours.
        boolean timeSumOver24Hour = timeSumOver24Hour(existShiftIdSchedules);

        // The lower date bound is the earlier of the request date and today; a null request date
        // falls back to today.
        List<Schedule> dbSchedules = list(new LambdaQueryWrapper<Schedule>()
                .eq(Schedule::getMineId, req.getMineId())
                .eq(Schedule::getProductionLineId, req.getProductionLineId())
                .eq(Schedule::getTenantId, tenantId)
                .ge(Schedule::getTime, req.getTime() != null && req.getTime().isBefore(LocalDate.now()) ? req.getTime() : LocalDate.now())
                .eq(Schedule::getBusinessTypeId,req.getBusinessTypeId()));

        // Existing rows from today, or from the requested date when it is earlier, onward, for the
        // same mine, line and business type, keyed by
        // date plus shift. A submitted row with the same key takes over the stored id, so it is
        // updated rather than inserted again.
        Map<ShiftIdAndTimeDto, Schedule> scheduleMap = StreamUtils.putToMap(dbSchedules, s -> ShiftIdAndTimeDto.of(s.getTime(),s.getShiftId()), Function.identity());
        // Each entry yields a row for the request date plus, when allowed, one row per listed
        // consecutive day other than the request date, all flattened into one list. Example: days
        // [D, D+1, D+2] with request date D give rows for D, D+1 and D+2.
        List<Schedule> newSchedules = existShiftIdSchedules.stream()
                .map(dto -> {
                    List<Schedule> result = Lists.newArrayList();
                    result.add(convertToSchedule(tenantId, dto, req.getMineId(),req.getProductionLineId(),req.getBusinessTypeId(),req.getTime()));
                    //班次总时长不超过24小时且有连排日期时，按连排日期生成排班
                    if (!timeSumOver24Hour && CollUtil.isNotEmpty(dto.getDays())) {
                        List<Schedule> conSchedules = dto.getDays().stream()
                                //需要去除第一条
                                .filter(day -> !Objects.equals(day, req.getTime()))
                                .map(day -> convertToSchedule(tenantId, dto, req.getMineId(),req.getProductionLineId(),req.getBusinessTypeId(),day))
                                .collect(Collectors.toList());
                        result.addAll(conSchedules);
                    }
                    return result;
                })
                .collect(Lists::newArrayList, List::addAll, List::addAll);
        // A submitted row with a stored key replaces that stored row but keeps its id; a new key
        // is added and becomes an insert.
        newSchedules.forEach(s -> scheduleMap.merge(ShiftIdAndTimeDto.of(s.getTime(),s.getShiftId()), s, this::mergeSchedule));
        // The values also hold stored rows from the queried range that no submitted row replaced,
        // so these are saved again unchanged and take part in the overlap check.
        Collection<Schedule> schedules = scheduleMap.values();
        if (CollectionUtils.isEmpty(schedules)) {
            return true;
        }
        // Overlap is checked across all rows, including those on neighbouring dates, before
        // anything is written, so one conflict aborts the whole save.
        checkTimeIntersects(schedules);
        return saveOrUpdateBatch(schedules);
    }

    /**
     * Adds up the length in seconds of each submitted shift, laid on today's date, and reports
     * whether the total exceeds one day; unknown shift ids are skipped. Example: 08:00–20:00
     * (43200 s) plus cross-day 20:00–08:00 (43200 s) is exactly 86400, not over, so consecutive
     * days are still generated; adding a one-hour shift makes 90000 and disables them.
     */
    private boolean timeSumOver24Hour(Collection<ScheduleTeamInfoDTO> schedules) {
        if (CollectionUtils.isEmpty(schedules)) {
            return false;
        }
        List<Shift> shifts = shiftService.listByIds(StreamUtils.mapAsSet(schedules, ScheduleTeamInfoDTO::getShiftId));

        Map<Long, Shift> shiftMap = Maps.uniqueIndex(shifts, Shift::getId);
        long secondSum = schedules.stream()
                .map(s -> {
                    Shift shift = shiftMap.get(s.getShiftId());
                    if (Objects.isNull(shift)) {
                        return null;
                    }
                    // Only start, end and the across-day flag affect the length; today's date just
                    // gives the window a concrete day.
                    return ShiftTimeRangeDto.builder()
                            .name(shift.getName())
                            .day(LocalDate.now())
                            .start(TimeUtils.toLocalTime(shift.getStartTime()))
                            .end(TimeUtils.toLocalTime(shift.getEndTime()))
                            .acrossDay(BooleanUtils.isTrue(shift.getAcrossDay()))
                            .shiftId(s.getShiftId())
                            .build();
                })
                .filter(Objects::nonNull)
                .mapToLong(range -> range.startTime().until(range.endTime(), ChronoUnit.SECONDS))
                .sum();
        return secondSum > TimeUnit.DAYS.toSeconds(1);
    }

    /**
     * Builds a window per row from its shift and date and compares every pair, throwing
     * UnifiedException with both shifts' names, days and times on the first overlap found. Rows
     * whose shift id is unknown are left out. The pair loop grows with the square of the row
     * count.
     */
    private void checkTimeIntersects(Collection<Schedule> schedules) {
        List<Shift> shifts = shiftService.listByIds(StreamUtils.mapAsSet(schedules, Schedule::getShiftId));
        Map<Long, Shift> shiftMap = Maps.uniqueIndex(shifts, Shift::getId);
        List<ShiftTimeRangeDto> timeRanges = schedules.stream()
                .map(s -> {
                    Shift shift = shiftMap.get(s.getShiftId());
                    if (Objects.isNull(shift)) {
                        return null;
                    }
                    return ShiftTimeRangeDto.builder()
                            .name(shift.getName())
                            .day(s.getTime())
                            .start(TimeUtils.toLocalTime(shift.getStartTime()))
                            .end(TimeUtils.toLocalTime(shift.getEndTime()))
                            .acrossDay(BooleanUtils.isTrue(shift.getAcrossDay()))
                            .shiftId(s.getShiftId())
                            .build();
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
        timeRanges.forEach(s -> {
            LocalDateTime startTime = s.startTime();
            LocalDateTime endTime = s.endTime();
            timeRanges.forEach(cs -> {
                // A row is not compared with itself or with another row of the same date and
                // shift.
                if (Objects.equals(ShiftIdAndTimeDto.of(s.getDay(),s.getShiftId()), ShiftIdAndTimeDto.of(cs.getDay(),cs.getShiftId()))) {
                    return;
                }
                // Windows are half-open, so shifts that only touch pass: 08:00–20:00 and
                // 20:00–08:00 next day share the instant 20:00 without conflict, while a cross-day
                // 22:00–06:00 on day D and a 05:00–13:00 shift on D+1 overlap from 05:00 to 06:00
                // and throw.
                boolean existConflict = startTime.isBefore(cs.endTime()) && endTime.isAfter(cs.startTime());
                if (existConflict) {
                    String msg = String.format("排班%s-%s %s~%s和排班%s-%s %s~%s 时间冲突", s.getName(), s.getDay(),TimeUtils.format(s.startTime()),TimeUtils.format(s.endTime()), cs.getName(), cs.day,TimeUtils.format(cs.startTime()),TimeUtils.format(cs.endTime()));
                    throw new UnifiedException(msg);
                }
            });
        });
    }

    /**
     * Time window of one shift on one day, used for the length sum and the overlap check; start is
     * the day plus the shift's start time.
     */
    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    public static class ShiftTimeRangeDto {
        private LocalTime start;
        private LocalTime end;
        private Boolean acrossDay;
        private Long shiftId;
        private LocalDate day;
        private String name;

        public LocalDateTime startTime() {
            return LocalDateTime.of(day, start);
        }

        /**
         * The end is placed on the same day, or one day later for a cross-day shift; a shift whose
         * end is not after its start and is not flagged across-day gives a window ending at or
         * before its start.
         */
        public LocalDateTime endTime() {
            LocalDateTime endTime = LocalDateTime.of(day, end);
            if (BooleanUtils.isTrue(acrossDay)) {
                endTime = endTime.plusDays(1);
            }
            return endTime;
        }
    }

    /**
     * Merge function for map.merge: the incoming row wins but carries the stored row's id, so the
     * batch save updates rather than inserts it.
     */
    private Schedule mergeSchedule(Schedule oldValue, Schedule newValue) {
        newValue.setId(oldValue.getId());
        return newValue;
    }

    /**
     * Builds the row for one date from a submitted entry; scope fields and date come from the
     * parameters instead of the entry, and the user id from the patrol person.
     */
    private Schedule convertToSchedule(String tenantId, ScheduleTeamInfoDTO dto, String mineId, String productionLineId, Long businessTypeId,LocalDate time) {
        Schedule record = new Schedule();
        BeanUtils.copyProperties(dto, record);
        record.setTenantId(tenantId);
        record.setProductionLineId(productionLineId);
        record.setMineId(mineId);
        record.setBusinessTypeId(businessTypeId);
        record.setTime(time);
        record.setUserId(dto.getPatrolPeopleId());
        // 避免覆盖最开始的scheduleid
        record.setId(null);
        return record;
    }

    /**
     * 检查提交的排班中是否有重复的班次
     *
     * @param existShiftIdSchedules
     */
    private void checkValid(List<ScheduleTeamInfoDTO> existShiftIdSchedules) {
        // Groups entries by shift id and throws for the first group holding more than one entry,
        // naming the shift of its last entry as sent in the request, which may carry no name.
        StreamUtils.groupBy(existShiftIdSchedules, ScheduleTeamInfoDTO::getShiftId)
                .values()
                .stream()
                .filter(v -> v.size() > 1)
                .findFirst()
                .ifPresent(v -> {
                    throw new UnifiedException(String.format("班次%s重复", Iterables.getLast(v).getShiftName()));
                });
    }

    /**
     * 按时间范围删除排班数据
     *
     * @param mineId   矿区ID
     * @param tenantId 租户ID
     * @return java.lang.Boolean
     */
    @Transactional
    @Override
    public Boolean deletedByTime(String tenantId, String mineId, String productionLineId, Long businessTypeId,String startTime,String endTime) {
        // The mapper's deletedByTime statement decides how the bounds and filters apply; this
        // method returns true whenever the call does not throw.
        baseMapper.deletedByTime(tenantId,mineId,productionLineId,businessTypeId,startTime,endTime);
        return true;
    }

    @Override
    public void updateShiftId(String tenantId, Long oldShiftId, Long newShiftId) {
        // Only rows dated strictly after today move to the new shift, so today's and past rows
        // keep the old one.
        List<Schedule> schedules = list(new LambdaQueryWrapper<Schedule>()
                .eq(Schedule::getShiftId, oldShiftId)
                .eq(Schedule::getTenantId, tenantId)
                .gt(Schedule::getTime, LocalDate.now()));
        // The update goes through saveOrUpdateBatch directly, without the overlap check of
        // saveOrUpdateBatchData.
        schedules.forEach(s -> s.setShiftId(newShiftId));
        saveOrUpdateBatch(schedules);
    }

    @Override
    public List<String> scheduleMemberRpc(String tenantId,LocalDate time,String mineId,String productionLineId) {
        // Mine and line conditions apply only when they have text; date and tenant always apply.
        List<Schedule> schedules = list(new LambdaQueryWrapper<Schedule>()
                .eq(StringUtils.hasText(mineId),Schedule::getMineId ,mineId)
                .eq(StringUtils.hasText(productionLineId),Schedule::getProductionLineId ,productionLineId)
                .eq( Schedule::getTime ,time)
                .eq( Schedule::getTenantId ,tenantId));
        // A user on several shifts that day appears once, and rows without a user are skipped.
        return schedules.stream().map(Schedule::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
    }

    @Override
    public void importExcel(List<ScheduleExcelDTO> excelDTOS, String tenantId, Long businessTypeId, String mineId, String productionLineId) {

        // isOk and errorMsg carry the first failure out of the loop; i counts entries already
        // saved, so the reported row number i + 1 is the 1-based position of the failing entry in
        // the list.
        boolean isOk = true;
        String errorMsg = null;
        int i = 0;

        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, null, tenantId, null);
        Map<String, ShiftInfoDTO> shiftMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(shiftInfos)){
            // Names map to entities with blank names dropped; when two share a name the first
            // listed wins, and the same holds for the team and staff maps below.
            shiftMap = shiftInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(ShiftInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, null, tenantId);
        Map<String, TeamInfoDTO> teamMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(teamInfos)){
            teamMap = teamInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(TeamInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        Map<String, UserStaffDetailDTO> staffMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(staffs)){
            staffMap = staffs.stream().filter(e -> StringUtils.hasText(e.getStaffName())).collect(Collectors.toMap(UserStaffDetailDTO::getStaffName, Function.identity(), (a, b) -> a));
        }

        Map<LocalDate, ScheduleInfoDTO> dateScheduleMap = new HashMap<>(16);
        for (ScheduleExcelDTO dto : excelDTOS) {
            ScheduleInfoDTO scheduleInfoDTO = new ScheduleInfoDTO();
            ScheduleTeamInfoDTO scheduleTeamInfoDTO = new ScheduleTeamInfoDTO();
            scheduleInfoDTO.setScheduleTeamInfos(Lists.newArrayList(scheduleTeamInfoDTO));
            // Blank checks run in order: date, shift, team, person, then the mine and line
            // arguments, stopping at the first that fails.
            if (StringUtils.isEmpty(dto.getTime())) {
                errorMsg = "日期不能为空";
                isOk = false;
                break;
            } else if (!StringUtils.hasText(dto.getShiftName())) {
                errorMsg = "值班班次不能为空";
                isOk = false;
                break;
            } else if (!StringUtils.hasText(dto.getTeamName())) {
                errorMsg = "班组名称不能为空";
                isOk = false;
                break;
            } else if (!StringUtils.hasText(dto.getPatrolPeopleName())) {
                errorMsg = "巡查人员不能为空";
                isOk = false;
                break;
            } else if (StringUtils.isEmpty(mineId)) {
                errorMsg = "矿区不能为空";
                isOk = false;
                break;
            } else if (StringUtils.isEmpty(productionLineId)) {
                errorMsg = "水站不能为空";
                isOk = false;
                break;
            } else if (businessTypeId == null) {
                errorMsg = "业务类型不能为空";
                isOk = false;
            } else if (!shiftMap.containsKey(dto.getShiftName())) {
                errorMsg = "班次不存在";
                isOk = false;
            } else {
                scheduleTeamInfoDTO.setShiftId(shiftMap.get(dto.getShiftName()).getId());
                if (!teamMap.containsKey(dto.getTeamName())) {
                    errorMsg = "班组不存在";
                    isOk = false;
                } else {
                    scheduleTeamInfoDTO.setTeamId(teamMap.get(dto.getTeamName()).getId());
                    if (!staffMap.containsKey(dto.getPatrolPeopleName())) {
                        errorMsg = "巡检人员不存在";
                        isOk = false;
                    } else {
                        scheduleTeamInfoDTO.setPatrolPeopleId(staffMap.get(dto.getPatrolPeopleName()).getStaffId());
                        // When the date cannot be parsed, the error is logged and the row is rejected.
                        try {
                            // Hutool's DateUtil.parse accepts several common date layouts; only
                            // the date part is kept.
                            scheduleInfoDTO.setTime(DateUtil.parse(dto.getTime()).toLocalDateTime().toLocalDate());
                        } catch (Exception e) {
                            log.error(e.getMessage());
                            errorMsg = "日期格式不正确";
                            isOk = false;
                            break;
                        }
                        // Rows for the same date are saved together so each save keeps that date's earlier shifts.
                        ScheduleInfoDTO sameDay = dateScheduleMap.get(scheduleInfoDTO.getTime());
                        if (sameDay != null) {
                            sameDay.getScheduleTeamInfos().add(scheduleTeamInfoDTO);
                            // The shared DTO now holds every entry of that date, so the save below
                            // resubmits them all and its removal of unlisted shifts keeps the
                            // earlier ones.
                            scheduleInfoDTO = sameDay;
                        } else {
                            dateScheduleMap.put(scheduleInfoDTO.getTime(), scheduleInfoDTO);
                        }
                        scheduleInfoDTO.setMineId(mineId);
                        scheduleInfoDTO.setProductionLineId(productionLineId);
                        scheduleInfoDTO.setBusinessTypeId(businessTypeId);
                    }
                }
            }
            if (!isOk) {
                break;
            }
            i++;
            // Each valid entry is saved at once, so entries before a failing one have already gone
            // through saveOrUpdateBatchData when the exception is thrown.
            saveOrUpdateBatchData(tenantId, scheduleInfoDTO);
        }

        if (!isOk) {
            Integer rowNum = i + 1;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        }
    }

    @Override
    public HashMap<Integer, String[]> getDownMap(String tenantId) {
        // Keys are column positions for drop-down lists: 1 for shift names, 2 for team names, 3
        // for staff names; a key is absent when its source list is empty, and blank names are left
        // out.
        HashMap<Integer, String[]> downMap = new HashMap<>(8);

        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, null, tenantId, null);
        if (CollUtil.isNotEmpty(shiftInfos)){
            downMap.put(1, shiftInfos.stream().map(ShiftInfoDTO::getName).filter(StringUtils::hasText).toArray(String[]::new));
        }
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, null, tenantId);
        if (CollUtil.isNotEmpty(teamInfos)){
            downMap.put(2, teamInfos.stream().map(TeamInfoDTO::getName).filter(StringUtils::hasText).toArray(String[]::new));
        }
        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        if (CollUtil.isNotEmpty(staffs)){
            downMap.put(3, staffs.stream().map(UserStaffDetailDTO::getStaffName).filter(StringUtils::hasText).toArray(String[]::new));
        }

        return downMap;
    }

    @Transactional
    @Override
    public void importExcel(String tenantId, Long businessTypeId, String mineId, String productionLineId, MultipartFile file) {
        // Reads the first sheet, where row 0 holds dates from column index 2, column 0 the team
        // and column 1 the person. Each data row yields one entry per date column; entries are
        // then grouped by date and each date is saved through saveOrUpdateBatchData within this
        // method's transaction.
        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, null, tenantId, null);
        Map<String, ShiftInfoDTO> shiftMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(shiftInfos)){
            shiftMap = shiftInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(ShiftInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, null, tenantId);
        Map<String, TeamInfoDTO> teamMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(teamInfos)){
            teamMap = teamInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(TeamInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        Map<String, UserStaffDetailDTO> staffMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(staffs)){
            staffMap = staffs.stream().filter(e -> StringUtils.hasText(e.getStaffName())).collect(Collectors.toMap(UserStaffDetailDTO::getStaffName, Function.identity(), (a, b) -> a));
        }

        List<ScheduleInfoDTO> scheduleInfoDTOS = Lists.newArrayList();
        try {
            // A name ending in .xls is read as the older binary format; every other name is read
            // as the OOXML format.
            Workbook workbook = file.getOriginalFilename().endsWith(".xls") ?
                    new HSSFWorkbook(file.getInputStream()) : new XSSFWorkbook(file.getInputStream());
            Sheet sheet = workbook.getSheetAt(0);
            // Row 0 is the date header; rows 1 through the last row index inclusive are data.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                Cell teamCell = sheet.getRow(i).getCell(0);
                Cell nameCell = sheet.getRow(i).getCell(1);
                // A row with both team and name blank is skipped; a name without a team, or a team
                // without a name, stops the import with the 1-based sheet row.
                if (teamCell == null || !StringUtils.hasText(teamCell.getStringCellValue())) {
                    if (nameCell == null || !StringUtils.hasText(nameCell.getStringCellValue())){
                        continue;
                    }else {
                        throw new UnifiedException("导入失败！第" + (i + 1) + "行班组为空，请修改后重新导入。");
                    }
                }
                if (nameCell == null || !StringUtils.hasText(nameCell.getStringCellValue())){
                    throw new UnifiedException("导入失败！第" + (i + 1) + "行姓名为空，请修改后重新导入。");
                }
                for (int c = 2; c < sheet.getRow(0).getLastCellNum(); c++) {
                    Cell dateCell = sheet.getRow(0).getCell(c);
                    // Header cells are read as date values; a header cell that does not hold a
                    // date throws, and the outer catch turns that into an import failure.
                    if (dateCell == null || dateCell.getLocalDateTimeCellValue().toLocalDate() == null){
                        continue;
                    }
                    Cell shiftCell = sheet.getRow(i).getCell(c);
                    // Every date column of a data row needs a shift name; the error gives the
                    // 1-based row and column.
                    if (shiftCell == null || StringUtils.isEmpty(shiftCell.getStringCellValue())) {
                        throw new UnifiedException("导入失败！第" + (i + 1) + "行第" + (c + 1) + "列班次为空，请修改后重新导入。");
                    }
                    ScheduleInfoDTO scheduleInfoDTO = new ScheduleInfoDTO();
                    ScheduleTeamInfoDTO scheduleTeamInfoDTO = new ScheduleTeamInfoDTO();
                    scheduleInfoDTO.setScheduleTeamInfos(Lists.newArrayList(scheduleTeamInfoDTO));
                    // Unknown shift, team or person names give a null id through the empty default
                    // DTO instead of an error; an entry with a null shift id is later dropped by
                    // saveOrUpdateBatchData.
                    scheduleTeamInfoDTO.setShiftId(shiftMap.getOrDefault(shiftCell.getStringCellValue(), new ShiftInfoDTO()).getId());
                    scheduleTeamInfoDTO.setTeamId(teamMap.getOrDefault(teamCell.getStringCellValue(), new TeamInfoDTO()).getId());
                    scheduleTeamInfoDTO.setPatrolPeopleId(staffMap.getOrDefault(nameCell.getStringCellValue(), new UserStaffDetailDTO()).getStaffId());
                    scheduleInfoDTO.setTime(dateCell.getLocalDateTimeCellValue().toLocalDate());
                    scheduleInfoDTO.setMineId(mineId);
                    scheduleInfoDTO.setProductionLineId(productionLineId);
                    // The matched team's business type replaces the parameter, and the reassigned
                    // value carries over to later cells and rows whose team is not found.
                    if (teamMap.containsKey(teamCell.getStringCellValue())){
                        businessTypeId = teamMap.get(teamCell.getStringCellValue()).getBusinessType();
                    }
                    scheduleInfoDTO.setBusinessTypeId(businessTypeId);
                    scheduleInfoDTOS.add(scheduleInfoDTO);
                }
            }
        }catch (Exception e){
            log.error("导入失败");
            // Every exception from reading, including the row errors above, is rethrown as
            // UnifiedException with the original message.
            throw new UnifiedException(e.getMessage());
        }
        if (CollUtil.isNotEmpty(scheduleInfoDTOS)){
            // Entries are grouped by date; each date's entry takes mine, line and business type
            // from its first entry and gathers all team entries, so one save per date covers every
            // person on that date.
            Map<LocalDate, List<ScheduleInfoDTO>> timeScheduleMap = scheduleInfoDTOS.stream().collect(Collectors.groupingBy(ScheduleInfoDTO::getTime));
            List<ScheduleInfoDTO> saveDatas = Lists.newArrayList();
            timeScheduleMap.forEach((k,v) -> {
                ScheduleInfoDTO scheduleInfoDTO1 = new ScheduleInfoDTO();
                BeanUtils.copyProperties(v.get(0),scheduleInfoDTO1,new String[]{"scheduleTeamInfos"});
                List<ScheduleTeamInfoDTO> scheduleTeamInfoDTOS = Lists.newArrayList();
                v.forEach(i -> {
                    if (CollUtil.isNotEmpty(i.getScheduleTeamInfos())){
                        scheduleTeamInfoDTOS.addAll(i.getScheduleTeamInfos());
                    }
                });
                scheduleInfoDTO1.setScheduleTeamInfos(scheduleTeamInfoDTOS);
                saveDatas.add(scheduleInfoDTO1);
            });
            for (ScheduleInfoDTO scheduleInfoDTO : saveDatas) {
                // The saves share this method's transaction, so a conflict on a later date undoes
                // the dates already saved.
                saveOrUpdateBatchData(tenantId,scheduleInfoDTO);
            }
        }
    }
}
