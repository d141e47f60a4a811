/*
 * Keeps one attendance record per employee phone and date, and fills in work type and hours from
 * the address book and names from the user service. Writes pass checkParams, then copy the request
 * onto a new entity. Reads go from the mapper's queryList into getDTOList, which resolves names in
 * bulk, while detail uses getDTO with lookups for that one record. monthList builds on queryList
 * and fills each day of the range that has no record with a made-up absent entry; queryPage pages
 * that merged list in memory. refreshWorkInfo fills in missing work type and hours over a date
 * range.
 */
package com.valdanix.jinyuan.oa.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IUmsService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.flow.ui.DealDataFeignClient;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.domain.AttendanceRecord;
import com.valdanix.jinyuan.oa.domain.UserAddressBook;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordQuery;
import com.valdanix.jinyuan.oa.dto.request.AttendanceRecordRequest;
import com.valdanix.jinyuan.oa.dto.request.BatchDeleteRequest;
import com.valdanix.jinyuan.oa.enums.AttendanceAdjustTypeEnum;
import com.valdanix.jinyuan.oa.enums.AttendanceClockStatusEnum;
import com.valdanix.jinyuan.oa.enums.AttendanceStatusEnum;
import com.valdanix.jinyuan.oa.enums.WorkTypeEnum;
import com.valdanix.jinyuan.oa.manager.UmsManagerService;
import com.valdanix.jinyuan.oa.mapper.AttendanceRecordMapper;
import com.valdanix.jinyuan.oa.service.AttendanceRecordService;
import com.valdanix.jinyuan.oa.service.UserAddressBookService;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * 考勤打卡表 服务实现类
 * </p>
 *
 */
@Slf4j
@Service
public class AttendanceRecordServiceImpl extends ServiceImpl<AttendanceRecordMapper, AttendanceRecord> implements AttendanceRecordService {

    /**
     * Resolves one user by tenant and id; only getDTO uses it.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Returns all users of a tenant, which getDTOList turns into an id-to-name map once per list.
     */
    @Resource
    private IUmsService umsService;

    @Resource
    private UserAddressBookService userAddressBookService;

    /**
     * Remote client that rebuilds monthly totals; calMonthTotalReport calls it off the request
     * thread.
     */
    @Resource
    private DealDataFeignClient dealDataFeignClient;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean addOrUpdate(AttendanceRecordRequest req, String userId, String tenantId) {
        log.info("入参={},登录人id={}", req, userId);
        checkParams(req);
        //判断是否已经打过卡
        AttendanceRecord record = baseMapper.getByPhoneAndDate(req.getPhone(), req.getAttendanceDate());
        if (record != null) {
            // Copying the stored id into the request makes saveOrUpdate update that row instead of
            // inserting a new one. When the stored record is not ERROR, the assert throws
            // IllegalArgumentException before anything is written.
            req.setId(record.getId());
            //重复打卡只重新打卡异常的
            Assert.isTrue(record.getClockStatus().equals(AttendanceClockStatusEnum.ERROR.getType()), "请勿重复打卡");
        }
        record = new AttendanceRecord();
        BeanUtils.copyProperties(req, record);
        // Work type and hours come from the address book entry for the phone. With no entry, or an
        // entry without a work type, the record keeps what the request carried.
        UserAddressBook userAddressBook = userAddressBookService.getByPhone(req.getPhone());
        //设置工种和时长
        if (userAddressBook != null && userAddressBook.getWorkType() != null) {
            record.setWorkType(userAddressBook.getWorkType());
            record.setWorkTypeName(WorkTypeEnum.getNameByType(userAddressBook.getWorkType()));
            //标准打卡的设置
            if (AttendanceClockStatusEnum.NORMAL.getType().equals(record.getClockStatus())) {
                WorkTypeEnum workTypeEnum = WorkTypeEnum.getByType(userAddressBook.getWorkType());
                if (workTypeEnum != null) {
                    record.setWorkTime(workTypeEnum.getWorkTime());
                    record.setWorkTimeName(workTypeEnum.getWorkTime() + "小时");
                }
            }
            // An ERROR record adjusted with NORMAL2 shows that adjust type's name as its work time
            // label instead of an hours value.
            if (AttendanceClockStatusEnum.ERROR.getType().equals(record.getClockStatus())) {
                if (AttendanceAdjustTypeEnum.NORMAL2.getType().equals(record.getAdjustType())) {
                    //如果有旷工0.5  则另外设置字段
                    record.setWorkTimeName(AttendanceAdjustTypeEnum.NORMAL2.getName());
                }
            }
        }
        // The caller's tenant overrides any tenant copied from the request.
        record.setTenantId(tenantId);
        return saveOrUpdate(record);
    }

    @Override
    public void calMonthTotalReport(Integer adjustType, String date) {
        // Only an adjustment of type ERROR starts a recalculation; null or any other type returns
        // at once. The remote call runs on a background thread, so this method returns before the
        // totals are rebuilt, and a failure there does not reach the caller.
        if (ObjectUtil.isEmpty(adjustType)){
            return;
        }
        if (!AttendanceAdjustTypeEnum.ERROR.getType().equals(adjustType)){
            return;
        }
        //缺勤核销类型为补卡时，需要重新进行月度统计
        ThreadUtil.execute(()->{
            dealDataFeignClient.calMonthTotalReport(date);
        });

    }

    /**
     * 参数校验
     *
     * @param req 入参
     */
    private void checkParams(AttendanceRecordRequest req) {
        // A null request fails here with IllegalArgumentException. With no adjust type the call is
        // a clock-in and needs an attendance time. Adjust type ERROR needs an adjust time, and
        // other adjust types need neither.
        Assert.isTrue(ObjectUtil.isNotNull(req), "参数不能为空");
        //打卡时才校验时间
        if (ObjectUtil.isNull(req.getAdjustType())) {
            Assert.isTrue(StrUtil.isNotEmpty(req.getAttendanceTime()), "打卡时间不能为空");
        } else {
            if (AttendanceAdjustTypeEnum.ERROR.getType().equals(req.getAdjustType())) {
                Assert.isTrue(StrUtil.isNotEmpty(req.getAdjustTime()), "缺勤核销类型为补卡时核销时间不能为空");
            }

        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateRecord(AttendanceRecordRequest req) {
        // Needs an id and passes the same field rules as addOrUpdate, but skips the duplicate
        // clock-in check and the work type lookup; it writes the request's values by id.
        Assert.isTrue(ObjectUtil.isNotNull(req.getId()), "更新时id不能为空");
        checkParams(req);
        AttendanceRecord record = new AttendanceRecord();
        BeanUtils.copyProperties(req, record);
        return updateById(record);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean delete(Long id) {
        Assert.isTrue(ObjectUtil.isNotNull(id), "删除时id不能为空");
        return removeById(id);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean batchDelete(BatchDeleteRequest req) {
        return removeByIds(req.getIds());
    }

    @Override
    public AttendanceRecordDTO detail(Long id) {
        // Returns null instead of throwing when no record has the id.
        AttendanceRecord attendanceRecord = getById(id);
        if (ObjectUtil.isNull(attendanceRecord)) {
            log.info("详情信息查询为空,id = {}", id);
            return null;
        }
        return this.getDTO(attendanceRecord);
    }

    @Override
    public List<AttendanceRecordDTO> queryList(AttendanceRecordQuery query) {
        // An empty result yields null, not an empty list, so callers must check for null.
        // getDTOList depends on this, because it reads the tenant from the first element.
        List<AttendanceRecord> list = baseMapper.queryList(query);
        if (CollUtil.isEmpty(list)) {
            return null;
        }
        return this.getDTOList(list);
    }

    @Override
    public List<AttendanceRecordDTO> monthList(AttendanceRecordQuery query) {
        Assert.isTrue(StrUtil.isNotEmpty(query.getStartDate()), "开始日期不能为空");
        Assert.isTrue(StrUtil.isNotEmpty(query.getEndDate()), "结束日期不能为空");
        // Both maps are keyed by phone over the whole address book; when several entries share a
        // phone, the last one wins.
        List<UserAddressBookInfoDTO> list = userAddressBookService.queryUserList();
        //key:手机号  value:员工姓名
        Map<String, String> staffPhoneMap = Maps.newHashMap();
        Map<String, UserAddressBookInfoDTO> staffUserInfoMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(list)) {
            for (UserAddressBookInfoDTO dto : list) {
                staffPhoneMap.put(dto.getPhone(), dto.getStaffName());
                staffUserInfoMap.put(dto.getPhone(), dto);
            }
        }
        List<AttendanceRecordDTO> retList = Lists.newArrayList();
        DateTime startDate = DateUtil.parse(query.getStartDate(), "yyyy-MM-dd");
        DateTime endDate = DateUtil.parse(query.getEndDate(), "yyyy-MM-dd");
        //求时间范围内的每个天
        List<DateTime> dateTimes = DateUtil.rangeToList(startDate, endDate, DateField.DAY_OF_YEAR);
        // queryList may return null, and then dateMap stays null and every day is made up. toMap
        // throws IllegalStateException when two records share an attendance date, so the query
        // must return at most one record per date.
        List<AttendanceRecordDTO> dtoList = this.queryList(query);
        Map<String, AttendanceRecordDTO> dateMap = null;
        if (CollUtil.isNotEmpty(dtoList)) {
            dateMap = dtoList.stream().collect(Collectors.toMap(AttendanceRecordDTO::getAttendanceDate, Function.identity()));
        }
        AttendanceRecordDTO dto;
        int i = 0;
        // A day with a record uses that record unchanged. Any other day becomes an ERROR entry for
        // query.getPhone(), with that person's name and work type when the address book has them.
        for (DateTime dateTime : dateTimes) {
            String date = DateUtil.format(dateTime, "yyyy-MM-dd");
            if (CollUtil.isNotEmpty(dateMap) && dateMap.containsKey(date)) {
                retList.add(dateMap.get(date));
                continue;
            }
            dto = new AttendanceRecordDTO();
            dto.setAttendanceDate(date);
            dto.setStatus(AttendanceStatusEnum.ERROR.getType());
            dto.setStatusName(AttendanceStatusEnum.ERROR.getName());
            dto.setClockStatus(AttendanceClockStatusEnum.ERROR.getType());
            dto.setClockStatusName(AttendanceClockStatusEnum.ERROR.getName());
            if (CollUtil.isNotEmpty(staffPhoneMap)) {
                dto.setName(staffPhoneMap.get(query.getPhone()));
                UserAddressBookInfoDTO userAddressBookInfoDTO = staffUserInfoMap.get(query.getPhone());
                if (userAddressBookInfoDTO != null) {
                    dto.setWorkType(userAddressBookInfoDTO.getWorkType());
                    dto.setWorkTypeName(WorkTypeEnum.getNameByType(userAddressBookInfoDTO.getWorkType()));
                }
            }
            // i counts only made-up days, in ascending date order. The first 11 get NORMAL2's name
            // as their work time label and later ones get NORMAL's: with 14 missing days, the
            // 12th, 13th and 14th get NORMAL's.
            if (i < 11) {
                dto.setWorkTimeName(AttendanceAdjustTypeEnum.NORMAL2.getName());
            } else {
                dto.setWorkTimeName(AttendanceAdjustTypeEnum.NORMAL.getName());
            }
            i++;
            retList.add(dto);
        }
        List<AttendanceRecordDTO> realList = retList;
        // Filtering runs after the missing days are added, so an ERROR filter includes them. A
        // clock status that is null, or neither ERROR nor NORMAL, keeps every day.
        if (AttendanceClockStatusEnum.ERROR.getType().equals(query.getClockStatus())) {
            realList = retList.stream().filter(a -> AttendanceClockStatusEnum.ERROR.getType().equals(a.getClockStatus())).collect(Collectors.toList());
        }
        if (AttendanceClockStatusEnum.NORMAL.getType().equals(query.getClockStatus())) {
            realList = retList.stream().filter(a -> AttendanceClockStatusEnum.NORMAL.getType().equals(a.getClockStatus())).collect(Collectors.toList());
        }

        // Sorts newest first. LocalDate.parse throws DateTimeParseException for any attendanceDate
        // not in yyyy-MM-dd form.
        return realList.stream().sorted((o1, o2) -> LocalDate.parse(o2.getAttendanceDate()).compareTo(LocalDate.parse(o1.getAttendanceDate()))).collect(Collectors.toList());
    }

    /**
     * 根据日期 获取员工列表
     *
     * @param attendanceDate 时间
     * @param startDate      开始日期
     * @param endDate        结束日期
     * @param phones         员工
     * @return 结果
     */
    @Override
    public List<AttendanceRecordDTO> listByDate(String attendanceDate, String startDate, String endDate, String phones) {
        AttendanceRecordQuery query = new AttendanceRecordQuery();
        query.setAttendanceDate(attendanceDate);
        query.setStartDate(startDate);
        query.setEndDate(endDate);
        // phones is comma-separated and becomes a set, so repeated phones collapse; an empty or
        // null string sets no phone filter.
        if(StrUtil.isNotEmpty(phones)){
            query.setPhoneList(Sets.newHashSet(phones.split(",")));
        }
        return this.queryList(query);
    }

    @Override
    public DataStoreDTO<AttendanceRecordDTO> queryPage(AttendanceRecordQuery query) {
        DataStoreDTO<AttendanceRecordDTO> page = new DataStoreDTO<>();
        // Paging happens in memory over the full monthList result, so total counts every day in
        // the range after the clock status filter, not just one page.
        List<AttendanceRecordDTO> monthList = this.monthList(query);
        List<AttendanceRecordDTO> recordList = CollUtil.page(query.getPage(), query.getSize(), monthList);
        page.setTotal((long) monthList.size());
        page.setRows(recordList);
        return page;
    }

    /**
     * Makes up to two remote user lookups and loads the whole address book to find one phone;
     * lists go through getDTOList instead.
     */
    private AttendanceRecordDTO getDTO(AttendanceRecord attendanceRecord) {
        AttendanceRecordDTO dto = new AttendanceRecordDTO();
        BeanUtils.copyProperties(attendanceRecord, dto);
        dto.setStatusName(AttendanceStatusEnum.getNameByType(dto.getStatus()));
        dto.setClockStatusName(AttendanceClockStatusEnum.getNameByType(dto.getClockStatus()));
        dto.setAdjustTypeName(AttendanceAdjustTypeEnum.getNameByType(dto.getAdjustType()));
        if (StrUtil.isNotEmpty(attendanceRecord.getUserId())) {
            UserStaffDetailDTO user = umsManagerService.getUserById(attendanceRecord.getTenantId(), attendanceRecord.getUserId());
            dto.setUserName(ObjectUtil.isNotNull(user) ? user.getStaffName() : null);
        }
        if (StrUtil.isNotEmpty(attendanceRecord.getCreatorId())) {
            UserStaffDetailDTO user = umsManagerService.getUserById(attendanceRecord.getTenantId(), attendanceRecord.getCreatorId());
            dto.setCreatorName(ObjectUtil.isNotNull(user) ? user.getStaffName() : null);
        }
        //设置考勤人名称
        if (StrUtil.isNotEmpty(attendanceRecord.getPhone())) {
            List<UserAddressBookInfoDTO> userBookList = userAddressBookService.queryUserList();
            if (CollUtil.isNotEmpty(userBookList)) {
                // Matches by exact phone; with no match the name is null.
                UserAddressBookInfoDTO bookInfoDTO = userBookList.stream().filter(a -> a.getPhone().equals(attendanceRecord.getPhone())).findFirst().orElse(null);
                dto.setName(ObjectUtil.isNotNull(bookInfoDTO) ? bookInfoDTO.getStaffName() : null);
            }

        }
        return dto;
    }

    /**
     * Resolves names with one tenant-wide user query and one address book load. Every record is
     * resolved against the first record's tenant, and the list must not be empty.
     */
    private List<AttendanceRecordDTO> getDTOList(List<AttendanceRecord> list) {
        List<AttendanceRecordDTO> dtoList = Lists.newArrayList();
        List<UserStaffDetailDTO> detailDTOList = umsService.getusersbycondiction(list.get(0).getTenantId());
        Map<String, String> userIdNameMap = null;
        if (CollUtil.isNotEmpty(detailDTOList)) {
            // Collectors.toMap throws IllegalStateException on a repeated user id and
            // NullPointerException on a null staff name.
            userIdNameMap = detailDTOList.stream().collect(Collectors.toMap(UserStaffDetailDTO::getId, UserStaffDetailDTO::getStaffName));
        }
        List<UserAddressBookInfoDTO> userBookList = userAddressBookService.queryUserList();
        //key:手机号  value:员工姓名
        Map<String, String> staffPhoneMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(userBookList)) {
            for (UserAddressBookInfoDTO dto : userBookList) {
                staffPhoneMap.put(dto.getPhone(), dto.getStaffName());
            }
        }
        for (AttendanceRecord record : list) {
            AttendanceRecordDTO dto = new AttendanceRecordDTO();
            BeanUtils.copyProperties(record, dto);
            dto.setStatusName(AttendanceStatusEnum.getNameByType(dto.getStatus()));
            dto.setClockStatusName(AttendanceClockStatusEnum.getNameByType(dto.getClockStatus()));
            dto.setAdjustTypeName(AttendanceAdjustTypeEnum.getNameByType(dto.getAdjustType()));
            // Names stay null when the user map is empty or an id is not in it.
            if (CollUtil.isNotEmpty(userIdNameMap)) {
                if (StrUtil.isNotEmpty(record.getUserId())) {
                    dto.setUserName(userIdNameMap.get(record.getUserId()));
                }
                if (StrUtil.isNotEmpty(record.getCreatorId())) {
                    dto.setCreatorName(userIdNameMap.get(record.getCreatorId()));
                }

            }
            if (CollUtil.isNotEmpty(staffPhoneMap)) {
                dto.setName(staffPhoneMap.get(record.getPhone()));

            }
            dtoList.add(dto);
        }
        return dtoList;
    }

    /**
     * 根据时间范围 刷新工时规则(刷新包含开始日期和结束日期 对应人员工时)
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return 结果
     */
    @Override
    public Boolean refreshWorkInfo(String startDate, String endDate) {
        // Both bounds are inclusive and compare attendanceDate as stored, so startDate and endDate
        // must use the same format.
        List<AttendanceRecord> attendanceRecords = baseMapper.selectList(new LambdaQueryWrapper<AttendanceRecord>()
                .ge(AttendanceRecord::getAttendanceDate,startDate).le(AttendanceRecord::getAttendanceDate,endDate));
        if(!CollectionUtils.isEmpty(attendanceRecords)){
            List<AttendanceRecord> updateList = new ArrayList<>();
            // Grouping by phone means one address book lookup per employee rather than per record.
            // Employees with no entry or no work type are skipped.
            attendanceRecords.stream().collect(Collectors.groupingBy(AttendanceRecord::getPhone))
                    .forEach((k,v)->{
                        UserAddressBook userAddressBook = userAddressBookService.getByPhone(k);
                        if(userAddressBook != null && userAddressBook.getWorkType() != null){
                            v.forEach(t->{
                                // Only records missing work type or work time are rewritten;
                                // records with both keep their stored values. A non-NORMAL record
                                // gets the work type but no hours, so its null workTime makes
                                // every later refresh pick it up again.
                                if(t.getWorkType() == null || t.getWorkTime() == null){
                                    AttendanceRecord record = new AttendanceRecord();
                                    BeanUtils.copyProperties(t,record);
                                    record.setWorkType(userAddressBook.getWorkType());
                                    WorkTypeEnum currentWorkType = WorkTypeEnum.getByType(userAddressBook.getWorkType());
                                    record.setWorkTypeName(currentWorkType.getName());
                                    if(t.getClockStatus().equals(AttendanceClockStatusEnum.NORMAL.getType())){
                                        record.setWorkTime(currentWorkType.getWorkTime());
                                        record.setWorkTimeName(currentWorkType.getWorkTime() +"小时");
                                    }
                                    updateList.add(record);
                                }
                            });
                        }
                    });

            if(!CollectionUtils.isEmpty(updateList)){
                // All changes are written in one batch after the scan. The method returns true
                // whether or not anything changed.
                this.updateBatchById(updateList);
            }
        }
        return true;
    }

}
