/*
 * Manages duty schedules, where each Schedule row assigns one shift, team and patrol person to a
 * tenant, mine, business type and date. Reads go through getList, which groups matching rows by
 * date and fills in names from the team, shift, staff and business-type lookups; getListToday,
 * detail and detailRpc all build on its output. Writes go through saveOrUpdateBatchData, which
 * replaces one date's shift set, copies entries to extra days, merges them with stored rows keyed
 * by (date, shift) and rejects overlapping shift time ranges. Both Excel imports turn rows into
 * per-date requests and call it once per date.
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
 * <p>
 * 排班表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class ScheduleServiceImpl extends ServiceImpl<ScheduleMapper, Schedule> implements ScheduleService {


    @Resource
    private TeamService teamService;
    @Resource
    private ShiftService shiftService;
    @Resource
    private TeamPeopleService teamPeopleService;
    /**
     * Supplies the tenant's staff list, used here for staffId-to-name lookups when reading and for
     * name-to-staffId lookups when importing.
     */
    @Resource
    private IUmsService umsService;
    /**
     * Its getTypeMap result is keyed by business type id; every use reads the name from the first
     * element of the list.
     */
    @Resource
    private IBusinessTypeFeignClient businessTypeFeignClient;

    /**
     * Returns one ScheduleInfoDTO per distinct date among the matching rows, sorted by date, each
     * holding that date's entries sorted by shift start. All lookups are loaded before the query
     * and indexed by id with groupingBy, so each map value is a list and only its first element
     * supplies a name.
     */
    @Override
    public List<ScheduleInfoDTO> getList(String tenantId, String mineId, Long businessTypeId, String startTime, String endTime) {
        List<ScheduleInfoDTO> result = Lists.newArrayList();
        // Teams and shifts are loaded in full, with no condition, and indexed by id.
        Map<Long, List<Team>> tMap = teamService.list().stream().collect(Collectors.groupingBy(Team::getId));
        Map<Long, List<Shift>> shiMap = shiftService.list().stream().collect(Collectors.groupingBy(Shift::getId));
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        // Staff with a blank staffId are left out, so they can never match a schedule's userId.
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));
        Map<Long, List<BusinessTypeInfoDTO>> bMap = businessTypeFeignClient.getTypeMap().getData();

        LambdaQueryWrapper<Schedule> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(Schedule::getTenantId, tenantId);
        if (mineId != null) {
            wrapper.eq(Schedule::getMineId, mineId);
        }
        if (businessTypeId != null) {
            wrapper.eq(Schedule::getBusinessTypeId, businessTypeId);
        }
        // The date range applies only when both bounds have text; with one bound alone no date
        // filter is added. BETWEEN includes both ends.
        if (StringUtils.hasText(startTime) && StringUtils.hasText(endTime)) {
            wrapper.between(Schedule::getTime, startTime, endTime);
        }
        List<Schedule> schedules = this.list(wrapper);
        // Rows are grouped by date alone, so a day's businessTypeId and mineId come from its first
        // row; when both filters are given, every row in the group shares them.
        Map<LocalDate, List<Schedule>> sMap = schedules.stream().collect(Collectors.groupingBy(Schedule::getTime));
        for (Map.Entry<LocalDate, List<Schedule>> entry : sMap.entrySet()) {
            ScheduleInfoDTO dto = new ScheduleInfoDTO();
            dto.setBusinessTypeId(entry.getValue().get(0).getBusinessTypeId());
            dto.setMineId(entry.getValue().get(0).getMineId());
            dto.setTime(entry.getKey());
            if (bMap.containsKey(dto.getBusinessTypeId())) {
                dto.setBusinessTypeName(bMap.get(dto.getBusinessTypeId()).get(0).getName());
            }

            List<ScheduleTeamInfoDTO> scheduleTeamInfos = Lists.newArrayList();

            for (Schedule s : entry.getValue()) {
                ScheduleTeamInfoDTO dto1 = new ScheduleTeamInfoDTO();
                BeanUtils.copyProperties(s, dto1);
                // Schedule stores the person as userId while the DTO calls it patrolPeopleId, so
                // the property copy above cannot map it.
                dto1.setPatrolPeopleId(s.getUserId());
                //班组名称
                if (tMap.containsKey(dto1.getTeamId())) {
                    dto1.setTeamName(tMap.get(dto1.getTeamId()).get(0).getName());
                }
                // Start, end and acrossDay are copied here because getListToday rebuilds each
                // entry's time window from them.
                if (shiMap.containsKey(dto1.getShiftId())) {
                    dto1.setShiftName(shiMap.get(dto1.getShiftId()).get(0).getName());
                    dto1.setStartTime(shiMap.get(dto1.getShiftId()).get(0).getStartTime());
                    dto1.setEndTime(shiMap.get(dto1.getShiftId()).get(0).getEndTime());
                    dto1.setAcrossDay(shiMap.get(dto1.getShiftId()).get(0).getAcrossDay());
                }
                //巡查人员名称
                if (aUserMap.containsKey(dto1.getPatrolPeopleId())) {
                    dto1.setPatrolPeopleName(aUserMap.get(dto1.getPatrolPeopleId()).get(0).getStaffName());
                }
                scheduleTeamInfos.add(dto1);
            }
            // Entries whose shift was not found have no start time and are placed last; for
            // example starts 20:00:00, null, 08:00:00 become 08:00:00, 20:00:00, null.
            scheduleTeamInfos = scheduleTeamInfos.stream().sorted(Comparator.comparing(ScheduleTeamInfoDTO::getStartTime, Comparator.nullsLast(Comparator.naturalOrder()))).collect(Collectors.toList());
            dto.setScheduleTeamInfos(scheduleTeamInfos);
            result.add(dto);
        }

        // The HashMap from groupingBy gives no order, so the days are sorted ascending here.
        result = result.stream().sorted(Comparator.comparing(ScheduleInfoDTO::getTime)).collect(Collectors.toList());
        return result;
    }

    /**
     * Keeps, for each day from getList, only the entries whose shift window contains the current
     * moment. Days with no active entry are still returned, with an empty list.
     */
    @Override
    public List<ScheduleInfoDTO> getListToday(String tenantId, String mineId, String startTime, String endTime, Long businessTypeId) {
        DateTimeFormatter df = DateTimeFormatter.ofPattern("yyyy-MM-dd");
        LocalDateTime now = LocalDateTime.now();
        List<ScheduleInfoDTO> result = Lists.newArrayList();
        List<ScheduleInfoDTO> dataResult = Lists.newArrayList();
        result = this.getList(tenantId, mineId, businessTypeId, startTime, endTime);

        for (ScheduleInfoDTO dto:result) {
            ScheduleInfoDTO temp = new ScheduleInfoDTO();
            temp.setTime(dto.getTime());
            temp.setBusinessTypeId(dto.getBusinessTypeId());
            temp.setBusinessTypeName(dto.getBusinessTypeName());
            temp.setMineId(dto.getMineId());
            List<ScheduleTeamInfoDTO> teamTemp = Lists.newArrayList();
            for (ScheduleTeamInfoDTO scheduleInfo : dto.getScheduleTeamInfos()) {
                // The date's ISO form joined to the shift start must match yyyy-MM-dd HH:mm:ss, so
                // stored shift times need seconds, as in 08:00:00.
                LocalDateTime startTimeSchedule = LocalDateTime.parse(dto.getTime() + " " + scheduleInfo.getStartTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                LocalDateTime endTimeSchedule = null;
                // An across-day shift ends on the next date; a 22:00:00 to 06:00:00 shift on day D
                // runs from D 22:00 to D+1 06:00, so at 05:00 on D+1 it is listed under day D if D
                // lies in the queried range.
                if (BooleanUtil.isTrue(scheduleInfo.getAcrossDay())) {
                    String endTimeStr = getNextDay(dto.getTime().format(df),df);
                    endTimeSchedule = LocalDateTime.parse(endTimeStr + " " + scheduleInfo.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                } else {
                    endTimeSchedule = LocalDateTime.parse(dto.getTime() + " " + scheduleInfo.getEndTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
                }
                // Both comparisons are strict, so exactly at a shift's start or end it is not
                // counted as active.
                if(now.isAfter(startTimeSchedule) && now.isBefore(endTimeSchedule)){
                    teamTemp.add(scheduleInfo);
                }
            }
            temp.setScheduleTeamInfos(teamTemp);
            dataResult.add(temp);
        }
        return dataResult;
    }

    /**
     * Parses with the given formatter, adds one day and formats back; LocalDate handles rollover,
     * so the last day of a month yields the first day of the next.
     */
    private String getNextDay(String date, DateTimeFormatter df) {
        LocalDate dateParam = LocalDate.parse(date, df);
        LocalDate nextDay = dateParam.plusDays(1);
        return nextDay.format(df);
    }


    /**
     * Returns the entries for a single date: passing time as both bounds makes getList return at
     * most one day, so index 0 is that day. On top of getList's names it adds the team's duty
     * person, the business type and the time string; with no matching rows the result is an empty
     * list.
     */
    @Override
    public List<ScheduleTeamInfoDTO> detail(String tenantId, String mineId, Long businessTypeId, String time) {
        List<ScheduleTeamInfoDTO> reulst = Lists.newArrayList();
        List<UserStaffDetailDTO> aUser = umsService.getusersbycondiction(tenantId);
        Map<String, List<UserStaffDetailDTO>> aUserMap = aUser.stream().filter(e -> StringUtils.hasText(e.getStaffId())).collect(Collectors.groupingBy(UserStaffDetailDTO::getStaffId));

        List<ScheduleInfoDTO> schedule = this.getList(tenantId, mineId, businessTypeId, time, time);
        if (CollUtil.isNotEmpty(schedule)) {
            reulst = schedule.get(0).getScheduleTeamInfos();
        }
        // Only members with duty code ZZ are kept, grouped by team; the first such member of a
        // team becomes its duty person name.
        Map<Long, List<TeamPeople>> teamPeopleMap = teamPeopleService.list(new LambdaQueryWrapper<TeamPeople>()
                .eq(TeamPeople::getDuty, DutyTypeEnum.ZZ.getCode())
                .eq(TeamPeople::getTenantId, tenantId)).stream().filter(e -> e.getTeamId() != null).collect(Collectors.groupingBy(TeamPeople::getTeamId));
        Map<Long, List<BusinessTypeInfoDTO>> typeMap = businessTypeFeignClient.getTypeMap().getData();
        for (ScheduleTeamInfoDTO dto : reulst) {
            //主值人员名称
            if (teamPeopleMap.containsKey(dto.getTeamId())) {
                dto.setDutyPeopleName(teamPeopleMap.get(dto.getTeamId()).get(0).getName());
            }
            //巡查人员名称
            if (aUserMap.containsKey(dto.getPatrolPeopleId())) {
                dto.setPatrolPeopleName(aUserMap.get(dto.getPatrolPeopleId()).get(0).getStaffName());
            }
            //业务类型
            dto.setBusinessType(businessTypeId);
            if (typeMap.containsKey(dto.getBusinessType())) {
                dto.setBusinessTypeName(typeMap.get(dto.getBusinessType()).get(0).getName());
            }
            // The time string is set exactly as passed in, without reformatting.
            dto.setTime(time);
        }
        return reulst;
    }

    /**
     * Returns copies made with BeanUtils.copyProperties, a shallow property copy, so the list and
     * entry objects are separate from those built by detail while any object-valued fields are
     * shared.
     */
    @Override
    public List<ScheduleTeamInfoDTO> detailRpc(String tenantId, String mineId, Long businessTypeId, String time) {
        List<ScheduleTeamInfoDTO> temp = this.detail(tenantId, mineId, businessTypeId, time);
        List<ScheduleTeamInfoDTO> result = Lists.newArrayList();
        for (ScheduleTeamInfoDTO t : temp) {
            ScheduleTeamInfoDTO dto = new ScheduleTeamInfoDTO();
            BeanUtils.copyProperties(t, dto);
            result.add(dto);
        }
        return result;
    }

    /**
     * Replaces one date's schedule for a tenant, mine and business type with the submitted
     * entries, copies entries to their extra days, then upserts together with the stored rows from
     * the start date on. Rows are matched by (date, shiftId): a matching stored row keeps its id
     * and is updated, anything else is inserted. Any UnifiedException below is unchecked, since
     * checkValid throws it from inside a lambda, so the transaction's default rollback undoes the
     * deletes done first.
     */
    @Override
    @Transactional
    public Boolean saveOrUpdateBatchData(String tenantId, ScheduleInfoDTO req) {
        // Explicit removals also match the tenant, so ids belonging to another tenant are not
        // deleted.
        if (CollUtil.isNotEmpty(req.getRemoveIds())) {
            this.remove(new LambdaQueryWrapper<Schedule>()
                    .in(Schedule::getId, req.getRemoveIds())
                    .eq(Schedule::getTenantId, tenantId));
        }

        List<ScheduleTeamInfoDTO> scheduleTeamInfos = req.getScheduleTeamInfos();
        // 删除在前端没有选的班次
        List<ScheduleTeamInfoDTO> existShiftIdSchedules = StreamUtils.filter(scheduleTeamInfos, s -> Objects.nonNull(s.getShiftId()));
        // With no shift entries this replacement delete is skipped, which keeps notIn from
        // receiving an empty list and leaves the date's stored rows in place.
        if (CollectionUtils.isNotEmpty(existShiftIdSchedules)) {
            this.remove(new LambdaQueryWrapper<Schedule>()
                    .eq(Schedule::getTenantId, tenantId)
                    .eq(Schedule::getTime, req.getTime())
                    .eq(Schedule::getMineId, req.getMineId())
                    .eq(Schedule::getBusinessTypeId, req.getBusinessTypeId())
                    .notIn(Schedule::getShiftId, StreamUtils.map(existShiftIdSchedules, ScheduleTeamInfoDTO::getShiftId)));
        }
        // Runs after the delete on purpose only in the sense that a failure here rolls that delete
        // back with the transaction.
        this.checkValid(existShiftIdSchedules);
        // 时间总和是否大于24小时
        final boolean timeSumOver24Hour = this.timeSumOver24Hour(existShiftIdSchedules);

        // 获取值班计划 从今天
        List<Schedule> dbSchedules = this.list(new LambdaQueryWrapper<Schedule>()
                .eq(Schedule::getMineId, req.getMineId())
                .eq(Schedule::getTenantId, tenantId)
                // 只查询大于等于今天(请求日期更早时从请求日期起)的数据
                .ge(Schedule::getTime, req.getTime() != null && req.getTime().isBefore(LocalDate.now()) ? req.getTime() : LocalDate.now())
                .eq(Schedule::getBusinessTypeId, req.getBusinessTypeId()));

        // Keys on (date, shiftId), the same key used when merging the new rows below.
        Map<ShiftIdAndTimeDto, Schedule> scheduleMap = StreamUtils.putToMap(
                dbSchedules, s -> ShiftIdAndTimeDto.of(s.getTime(), s.getShiftId()), Function.identity()
        );

        // 转换为新的值班计划
        List<Schedule> newSchedules = existShiftIdSchedules.stream()
                .map(dto -> {
                    List<Schedule> result = Lists.newArrayList();
                    result.add(this.convertToSchedule(tenantId, dto, req.getMineId(), req.getBusinessTypeId(), req.getTime()));
                    // Each entry gives one row for the request date plus one per other day in
                    // getDays; the request date is filtered out so it does not produce the same
                    // key twice.
                    if (!timeSumOver24Hour && CollUtil.isNotEmpty(dto.getDays())) {
                        // 在请求的时间外，可能有跨天的时间，也需要添加到对应的日期
                        List<Schedule> conSchedules = dto.getDays().stream()
                                .filter(day -> !Objects.equals(day, req.getTime()))
                                .map(day -> this.convertToSchedule(tenantId, dto, req.getMineId(), req.getBusinessTypeId(), day))
                                .collect(Collectors.toList());
                        result.addAll(conSchedules);
                    }
                    return result;
                })
                .collect(Lists::newArrayList, List::addAll, List::addAll);

        // 遍历新的数据， 如果有旧的数据，则使用新的数据覆盖旧的数据； 否则添加
        newSchedules.forEach(s -> scheduleMap.merge(
                ShiftIdAndTimeDto.of(s.getTime(), s.getShiftId()),
                s,
                this::mergeSchedule));

        Collection<Schedule> schedules = scheduleMap.values();
        // Nothing to write, so the overlap check and the save are skipped.
        if (CollectionUtils.isEmpty(schedules)) {
            return Boolean.TRUE;
        }
        // Checking the whole merged set means a new shift can also clash with a stored one on a
        // neighbouring day, for example an across-day shift running into the next date's morning
        // shift.
        this.checkTimeIntersects(schedules);
        return this.saveOrUpdateBatch(schedules);
    }

    /**
     * 判断时间总和是否大于24小时
     */
    private boolean timeSumOver24Hour(Collection<ScheduleTeamInfoDTO> schedules) {
        if (CollectionUtils.isEmpty(schedules)) {
            return false;
        }
        List<Shift> shifts = shiftService.listByIds(StreamUtils.mapAsSet(schedules, ScheduleTeamInfoDTO::getShiftId));
        Map<Long, Shift> shiftMap = Maps.uniqueIndex(shifts, Shift::getId);
        long secondSum = schedules.stream().map(s -> {
                    Shift shift = shiftMap.get(s.getShiftId());
                    if (Objects.isNull(shift)) {
                        return null;
                    }
                    return ShiftTimeRangeDto.builder()
                            .name(shift.getName())
                            .day(LocalDate.now())   // 时间无关紧要
                            .start(TimeUtils.toLocalTime(shift.getStartTime()))
                            .end(TimeUtils.toLocalTime(shift.getEndTime()))
                            .acrossDay(BooleanUtils.isTrue(shift.getAcrossDay()))
                            .shiftId(s.getShiftId())
                            .build();
                }).filter(Objects::nonNull)
                .mapToLong(range -> range.startTime().until(range.endTime(), ChronoUnit.SECONDS))
                .sum();
        // The comparison is strict, so exactly 24 hours (86400 seconds) counts as not over.
        return secondSum > TimeUnit.DAYS.toSeconds(1L);
    }

    /**
     * Turns each row into a concrete time range on its own date and compares every pair, an n²
     * loop, throwing UnifiedException at the first overlap. Example: an across-day 22:00 to 06:00
     * shift on day D covers D 22:00 to D+1 06:00, and a 05:00 to 13:00 shift on D+1 overlaps it,
     * so saving both is rejected.
     */
    private void checkTimeIntersects(Collection<Schedule> schedules) {
        List<Shift> shifts = shiftService.listByIds(StreamUtils.mapAsSet(schedules, Schedule::getShiftId));
        Map<Long, Shift> shiftMap = Maps.uniqueIndex(shifts, Shift::getId);

        List<ShiftTimeRangeDto> timeRanges = schedules.stream().map(s -> {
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
        }).filter(Objects::nonNull).collect(Collectors.toList());
        timeRanges.forEach(s -> {
            LocalDateTime startTime = s.startTime();
            LocalDateTime endTime = s.endTime();
            timeRanges.forEach(cs -> {
                // A range compared with itself would always overlap, so pairs with the same (date,
                // shiftId) are skipped.
                if (Objects.equals(
                        ShiftIdAndTimeDto.of(s.getDay(), s.getShiftId()),
                        ShiftIdAndTimeDto.of(cs.getDay(), cs.getShiftId()))
                ) {
                    return;
                }
                // Ranges are treated as half-open, so shifts that only touch, like 08:00 to 20:00
                // and 20:00 to 08:00 on the same date, do not conflict.
                boolean existConflict = startTime.isBefore(cs.endTime()) && endTime.isAfter(cs.startTime());
                if (existConflict) {
                    // Each overlapping pair is met twice, once from each side; the first one found
                    // throws and stops the whole check.
                    String msg = String.format("排班%s-%s %s~%s和排班%s-%s %s~%s 时间冲突", s.getName(), s.getDay(), TimeUtils.format(s.startTime()), TimeUtils.format(s.endTime()), cs.getName(), cs.day, TimeUtils.format(cs.startTime()), TimeUtils.format(cs.endTime()));
                    throw new UnifiedException(msg);
                }
            });
        });
    }

    /**
     * A shift's start and end times placed on a given day, used both for summing shift lengths and
     * for the overlap check. Lombok generates the accessors, builder and constructors.
     */
    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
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
         * An across-day shift ends on the following day, so 22:00 to 06:00 on day D ends at D+1
         * 06:00, which gives a length of 8 hours.
         */
        public LocalDateTime endTime() {
            LocalDateTime endTime = LocalDateTime.of(day, end);
            if (BooleanUtils.isTrue(acrossDay)) {
                endTime = endTime.plusDays(1L);
            }
            return endTime;
        }

    }

    /**
     * Used as the Map.merge function: the new row replaces the stored one but takes over its id,
     * so the upsert updates that row instead of adding a second one.
     */
    private Schedule mergeSchedule(Schedule oldValue, Schedule newValue) {
        newValue.setId(oldValue.getId());
        return newValue;
    }

    /**
     * Builds an unsaved row from a DTO for the given date. The id is cleared after the copy so an
     * id carried by the DTO never reaches an insert; an id is only set later by mergeSchedule.
     */
    private Schedule convertToSchedule(String tenantId, ScheduleTeamInfoDTO dto, String mineId, Long businessTypeId, LocalDate time) {
        Schedule record = new Schedule();
        BeanUtils.copyProperties(dto, record);
        record.setTenantId(tenantId);
        record.setMineId(mineId);
        record.setBusinessTypeId(businessTypeId);
        record.setTime(time);
        record.setUserId(dto.getPatrolPeopleId());
        record.setId(null);
        return record;
    }

    /**
     * Rejects a request that lists the same shift twice; for example two entries with shift id 5
     * throw, naming the shift from the last of the two entries.
     */
    private void checkValid(List<ScheduleTeamInfoDTO> existShiftIdSchedules) {
        StreamUtils.groupBy(existShiftIdSchedules, ScheduleTeamInfoDTO::getShiftId).values().stream().filter(v -> v.size() > 1).findFirst()
                .ifPresent(v -> {
                    throw new UnifiedException(String.format("班次%s重复", Iterables.getLast(v).getShiftName()));
                });
    }

    /**
     * Delegates to the mapper's deletedByTime with the range as given and returns true whatever
     * the mapper does.
     */
    @Override
    @Transactional
    public Boolean deletedByTime(String tenantId, String mineId, Long businessTypeId, String startTime, String endTime) {
        baseMapper.deletedByTime(tenantId, mineId, businessTypeId, startTime, endTime);
        return true;
    }

    /**
     * Moves schedules from one shift to another only for dates strictly after today; today's and
     * past rows keep the old shift. No overlap check is run on the moved rows.
     */
    @Override
    public void updateShiftId(String tenantId, Long oldShiftId, Long newShiftId) {
        List<Schedule> schedules = this.list(new LambdaQueryWrapper<Schedule>()
                .eq(Schedule::getShiftId, oldShiftId)
                .eq(Schedule::getTenantId, tenantId)
                // 大于今天
                .gt(Schedule::getTime, LocalDate.now()));
        schedules.forEach(s -> s.setShiftId(newShiftId));
        this.saveOrUpdateBatch(schedules);
    }

    /**
     * Returns the distinct non-null user ids scheduled on one date, in query order; the mine
     * condition is added only when mineId has text.
     */
    @Override
    public List<String> scheduleMemberRpc(String tenantId, LocalDate time, String mineId) {
        List<Schedule> schedules = this.list(new LambdaQueryWrapper<Schedule>()
                .eq(StringUtils.hasText(mineId), Schedule::getMineId, mineId)
                .eq(Schedule::getTime, time)
                .eq(Schedule::getTenantId, tenantId));
        return schedules.stream()
                .map(Schedule::getUserId)
                .filter(Objects::nonNull)
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Imports rows already parsed from Excel, each naming a date, shift, team and patrol person;
     * names are resolved to ids through tenant lookups. Processing stops at the first invalid row
     * and throws with its 1-based position, while the rows before it have already been passed to
     * saveOrUpdateBatchData.
     */
    @Override
    public void importExcel(List<ScheduleExcelDTO> excelDTOS, String tenantId, Long businessTypeId, String mineId) {
        boolean isOk = true;
        String errorMsg = null;
        int i = 0;
        //班次  map数据
        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, tenantId);
        Map<String, ShiftInfoDTO> shiftMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(shiftInfos)) {
            // The merge function keeps the first entry for a duplicate name, so Collectors.toMap
            // does not throw IllegalStateException on repeated names.
            shiftMap = shiftInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(ShiftInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        //班组  map数据
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, tenantId);
        Map<String, TeamInfoDTO> teamMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(teamInfos)) {
            teamMap = teamInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(TeamInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        //人员 map数据
        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        Map<String, UserStaffDetailDTO> staffMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(staffs)) {
            // Two staff with the same name resolve to the first one listed.
            staffMap = staffs.stream().filter(e -> StringUtils.hasText(e.getStaffName())).collect(Collectors.toMap(UserStaffDetailDTO::getStaffName, Function.identity(), (a, b) -> a));
        }

        Map<LocalDate, ScheduleInfoDTO> dateScheduleMap = new HashMap<>(16);
        for (ScheduleExcelDTO dto : excelDTOS) {
            ScheduleInfoDTO scheduleInfoDTO = new ScheduleInfoDTO();
            ScheduleTeamInfoDTO scheduleTeamInfoDTO = new ScheduleTeamInfoDTO();
            scheduleInfoDTO.setScheduleTeamInfos(Lists.newArrayList(scheduleTeamInfoDTO));

            // isEmpty rather than hasText, so a blank but non-empty date passes here and is
            // rejected later when parsing fails.
            if (StringUtils.isEmpty(dto.getTime())) {
                errorMsg = "日期不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(dto.getShiftName())) {
                errorMsg = "值班班次不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(dto.getTeamName())) {
                errorMsg = "班组名称不能为空";
                isOk = false;
                break;
            }
            if (!StringUtils.hasText(dto.getPatrolPeopleName())) {
                errorMsg = "巡查人员不能为空";
                isOk = false;
                break;
            }
            // The mine and business type checks depend only on the parameters, so when they fail
            // they fail on the first row.
            if (StringUtils.isEmpty(mineId)) {
                errorMsg = "矿区不能为空";
                isOk = false;
                break;
            }
            if (businessTypeId == null) {
                errorMsg = "业务类型不能为空";
                isOk = false;
                break;
            }
            //是否含有班次名称
            if (!shiftMap.containsKey(dto.getShiftName())) {
                errorMsg = "班次不存在";
                isOk = false;
                break;
            } else {
                scheduleTeamInfoDTO.setShiftId(shiftMap.get(dto.getShiftName()).getId());
            }
            //是否含有班组名称
            if (!teamMap.containsKey(dto.getTeamName())) {
                errorMsg = "班组不存在";
                isOk = false;
                break;
            } else {
                scheduleTeamInfoDTO.setTeamId(teamMap.get(dto.getTeamName()).getId());
            }
            //是否含有巡检人员
            if (!staffMap.containsKey(dto.getPatrolPeopleName())) {
                errorMsg = "巡检人员不存在";
                isOk = false;
                break;
            } else {
                scheduleTeamInfoDTO.setPatrolPeopleId(staffMap.get(dto.getPatrolPeopleName()).getStaffId());
            }
            try {
                // If the date fails to parse, the error is logged and the row is rejected.
                scheduleInfoDTO.setTime(DateUtil.parse(dto.getTime()).toLocalDateTime().toLocalDate());
            } catch (Exception e) {
                log.error(e.getMessage());
                errorMsg = "日期格式不正确";
                isOk = false;
                break;
            }
            // Rows for the same date are saved together so each save keeps that date's earlier shifts.
            ScheduleInfoDTO sameDay = dateScheduleMap.get(scheduleInfoDTO.getTime());
            // For example, if rows 1 and 3 share date D, row 3's entry is added to row 1's DTO and
            // both shifts are saved together, so the replacement delete keeps row 1's shift. The
            // same shift twice on one date makes checkValid throw its own message, not the row
            // message below.
            if (sameDay != null) {
                sameDay.getScheduleTeamInfos().add(scheduleTeamInfoDTO);
                scheduleInfoDTO = sameDay;
            } else {
                dateScheduleMap.put(scheduleInfoDTO.getTime(), scheduleInfoDTO);
            }
            scheduleInfoDTO.setMineId(mineId);
            scheduleInfoDTO.setBusinessTypeId(businessTypeId);
            // Counts rows that passed every check; after a break it equals the failing row's
            // position minus one.
            i++;
            this.saveOrUpdateBatchData(tenantId, scheduleInfoDTO);
        }
        if (!isOk) {
            // For example, rows 1 and 2 succeed and row 3 has no team name: i is 2, so the message
            // reports row 3.
            Integer rowNum = i+1;
            throw new UnifiedException("导入失败！第" + rowNum + "行'" + errorMsg + "，请修改后重新导入。");
        }

    }

    /**
     * Builds the option lists for the import template: key 1 holds shift names, key 2 team names
     * and key 3 staff names, blank names excluded. A key is absent when its source list is empty.
     */
    @Override
    public HashMap<Integer, String[]> getDownMap(String tenantId) {
        HashMap<Integer, String[]> downMap = new HashMap<>(8);
        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, tenantId);
        if (CollUtil.isNotEmpty(shiftInfos)){
            downMap.put(1,shiftInfos.stream().map(ShiftInfoDTO::getName).filter(StringUtils::hasText).toArray(String[]::new));
        }
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, tenantId);
        if (CollUtil.isNotEmpty(teamInfos)){
            downMap.put(2,teamInfos.stream().map(TeamInfoDTO::getName).filter(StringUtils::hasText).toArray(String[]::new));
        }

        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        if (CollUtil.isNotEmpty(staffs)){
            downMap.put(3,staffs.stream().map(UserStaffDetailDTO::getStaffName).filter(StringUtils::hasText).toArray(String[]::new));
        }

        return downMap;
    }

    @Override
    @Transactional
    public void importExcel(String tenantId, Long businessTypeId, String mineId, MultipartFile file) {
        //班次  map数据
        List<ShiftInfoDTO> shiftInfos = shiftService.getList(null, null, tenantId);
        Map<String, ShiftInfoDTO> shiftMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(shiftInfos)) {
            shiftMap = shiftInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(ShiftInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        //班组  map数据
        List<TeamInfoDTO> teamInfos = teamService.getList(null, null, tenantId);
        Map<String, TeamInfoDTO> teamMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(teamInfos)) {
            teamMap = teamInfos.stream().filter(e -> StringUtils.hasText(e.getName())).collect(Collectors.toMap(TeamInfoDTO::getName, Function.identity(), (a, b) -> a));
        }
        //人员 map数据
        List<UserStaffDetailDTO> staffs = umsService.getusersbycondiction(tenantId);
        Map<String, UserStaffDetailDTO> staffMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(staffs)) {
            staffMap = staffs.stream().filter(e -> StringUtils.hasText(e.getStaffName())).collect(Collectors.toMap(UserStaffDetailDTO::getStaffName, Function.identity(), (a, b) -> a));
        }
        List<ScheduleInfoDTO> scheduleInfoDTOS = Lists.newArrayList();

        try {
            // Only a name ending in .xls is read as the old binary format; any other name,
            // including .xlsx, is read with XSSFWorkbook.
            Workbook workbook = file.getOriginalFilename().endsWith(".xls") ?
                    new HSSFWorkbook(file.getInputStream()) :
                    new XSSFWorkbook(file.getInputStream());
            Sheet sheet = workbook.getSheetAt(0);
            // Row 0 is the header, so data starts at index 1; messages report i + 1 so row numbers
            // match those shown in Excel.
            for (int i = 1; i <= sheet.getLastRowNum(); i++) {
                // 跳过完全空白的行
                if (sheet.getRow(i) == null) {
                    continue;
                }
                Cell teamCell = sheet.getRow(i).getCell(0);
                Cell nameCell = sheet.getRow(i).getCell(1);
                // Rows with both team and name blank are skipped; a row with only one of them
                // filled is rejected below.
                if((teamCell == null || !StringUtils.hasText(teamCell.getStringCellValue())) && (nameCell == null || !StringUtils.hasText(nameCell.getStringCellValue()))){
                    continue;
                }
                if(teamCell == null || !StringUtils.hasText(teamCell.getStringCellValue())){
                    throw new UnifiedException("导入失败！第" + (i + 1) + "行班组为空，请修改后重新导入。");
                }
                if(nameCell == null || !StringUtils.hasText(nameCell.getStringCellValue())){
                    throw new UnifiedException("导入失败！第" + (i + 1) + "行姓名为空，请修改后重新导入。");
                }
                // Every data row is read across the header row's width, and a column is used only
                // when its header cell exists.
                for (int c = 2 ; c < sheet.getRow(0).getLastCellNum() ; c ++ ) {
                    Cell dateCell = sheet.getRow(0).getCell(c);
                    // The header cell must hold an Excel date; other cell types make POI throw,
                    // which the catch below turns into a UnifiedException.
                    if(dateCell == null || dateCell.getLocalDateTimeCellValue().toLocalDate() == null){
                        continue;
                    }
                    Cell shiftCell = sheet.getRow(i).getCell(c);
                    // One empty shift cell under a dated header rejects the whole import,
                    // reporting its 1-based row and column.
                    if(shiftCell == null || StringUtils.isEmpty(shiftCell.getStringCellValue())){
                        throw new UnifiedException("导入失败！第" + (i + 1) + "行第"+(c + 1)+"列班次为空，请修改后重新导入。");
                    }
                    ScheduleInfoDTO scheduleInfoDTO = new ScheduleInfoDTO();
                    ScheduleTeamInfoDTO scheduleTeamInfoDTO = new ScheduleTeamInfoDTO();
                    scheduleInfoDTO.setScheduleTeamInfos(Lists.newArrayList(scheduleTeamInfoDTO));
                    // Unknown names fall back to an empty DTO and so give a null id; entries with
                    // a null shift id are ignored by saveOrUpdateBatchData, while a null team or
                    // person id is saved as it is.
                    scheduleTeamInfoDTO.setShiftId(shiftMap.getOrDefault(shiftCell.getStringCellValue(),new ShiftInfoDTO()).getId());
                    scheduleTeamInfoDTO.setTeamId(teamMap.getOrDefault(teamCell.getStringCellValue(),new TeamInfoDTO()).getId());
                    scheduleTeamInfoDTO.setPatrolPeopleId(staffMap.getOrDefault(nameCell.getStringCellValue(),new UserStaffDetailDTO()).getStaffId());
                    scheduleInfoDTO.setTime(dateCell.getLocalDateTimeCellValue().toLocalDate());
                    scheduleInfoDTO.setMineId(mineId);
                    scheduleInfoDTO.setBusinessTypeId(businessTypeId);
                    scheduleInfoDTOS.add(scheduleInfoDTO);
                }
            }

        } catch (Exception e) {
            log.error("导入失败");
            throw new UnifiedException(e.getMessage());
        }
        if(CollUtil.isNotEmpty(scheduleInfoDTOS)){
            // 分组
            Map<LocalDate, List<ScheduleInfoDTO>> timeScheduleMap = scheduleInfoDTOS.stream().collect(Collectors.groupingBy(ScheduleInfoDTO::getTime));
            List<ScheduleInfoDTO> saveDatas = Lists.newArrayList();
            // 设置班次数据
            timeScheduleMap.forEach(
                    (k,v) -> {
                        ScheduleInfoDTO scheduleInfoDTO = new ScheduleInfoDTO();
                        // Time, mine and business type come from the first request of the date,
                        // and the entry list is left out of the copy and rebuilt from all requests
                        // of that date.
                        BeanUtils.copyProperties(v.get(0),scheduleInfoDTO,"scheduleTeamInfos");
                        List<ScheduleTeamInfoDTO> scheduleTeamInfoDTOS = Lists.newArrayList();
                        v.forEach(i -> {
                            if(CollUtil.isNotEmpty(i.getScheduleTeamInfos())){
                                scheduleTeamInfoDTOS.addAll(i.getScheduleTeamInfos());
                            }
                        });
                        scheduleInfoDTO.setScheduleTeamInfos(scheduleTeamInfoDTOS);
                        saveDatas.add(scheduleInfoDTO);
                    }
            );
            // 批量修改
            for(ScheduleInfoDTO scheduleInfoDTO : saveDatas){
                this.saveOrUpdateBatchData(tenantId, scheduleInfoDTO);
            }

        }
    }

}
