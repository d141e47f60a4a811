/*
 * Computes and serves daily staff, attendance and water-yield figures for each mining area. The
 * daily job reads the day's comprehensive reports and matches each area to a site department from
 * the address-book service. It counts qualifying attendance records for that department's phones
 * and divides the summed inflow yield by that count. It then replaces the area's row for the day,
 * batch-saves the department's staff, logs the run and advances the execution record. The two
 * queries read back a window from the 26th of the previous month to the 25th of the given month.
 * One returns per-day figures that prefer manually modified values, and the other merges stored
 * staff rows with attendance records and the live address book into per-person summaries.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.jinyuan.data.domain.ComprehensiveDayReport;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysis;
import com.valdanix.jinyuan.data.domain.UserTotalAnalysisList;
import com.valdanix.jinyuan.data.dto.response.UserAttendanceInfoDTO;
import com.valdanix.jinyuan.data.dto.response.UserTotalAnalysisDTO;
import com.valdanix.jinyuan.data.dto.response.UserTotalAnalysisDetailDTO;
import com.valdanix.jinyuan.data.enums.AttendanceClockStatusEnum;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.enums.WorkTypeEnum;
import com.valdanix.jinyuan.data.mapper.UserTotalAnalysisMapper;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisListService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.oa.api.AttendanceRecordDTO;
import com.valdanix.jinyuan.oa.api.RestResponse;
import com.valdanix.jinyuan.oa.api.UserAddressBookInfoDTO;
import com.valdanix.jinyuan.oa.ui.AttendanceRecordClient;
import com.valdanix.jinyuan.oa.ui.UserAddressBookClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

/**
 * Through the MyBatis-Plus ServiceImpl base, this.list, save and remove act on UserTotalAnalysis
 * rows via UserTotalAnalysisMapper.
 */
@Slf4j
@Service
public class UserTotalAnalysisServiceImpl extends ServiceImpl<UserTotalAnalysisMapper, UserTotalAnalysis> implements UserTotalAnalysisService {

    @Resource
    private TotalExecuteLogService totalExecuteLogService;

    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;

    /**
     * Remote address-book client whose queryUserList supplies department name, staff name, phone
     * and work type to both the daily job and queryUserList.
     */
    @Resource
    private UserAddressBookClient userAddressBookClient;

    @Resource
    private UserTotalAnalysisListService userTotalAnalysisListService;

    @Resource
    private AnalysisReportService analysisReportService;

    /**
     * Remote attendance client: the daily job passes a single date to listByDate, and
     * queryUserList passes a start and end date instead.
     */
    @Resource
    private AttendanceRecordClient attendanceRecordClient;

    @Resource
    private ReportExecutionRecordService executionRecordService;

    // 门克庆煤矿
    private static final String MKQ_MINING_AREA_NAME = "门克庆煤矿";

    // 葫芦素煤矿
    private static final String HLS_MINING_AREA_NAME = "葫芦素煤矿";

    /**
     * 每月开始结束时间
     */
    private static final Integer START_DAY = 26;
    /**
     * Paired with START_DAY to build the reporting window, which runs from START_DAY of the
     * previous month through END_DAY of the requested month.
     */
    private static final Integer END_DAY = 25;


    @Override
    @Transactional(rollbackFor = Exception.class)
    public void calUserTotalAnalysis(LocalDate totalDay, boolean isReExecute, ReportExecutionRecord executionRecord) {
        // Start time for the cost figure written to the execution log on both the early-return
        // path and the normal path.
        final long start = System.currentTimeMillis();
        // The log covers the whole day, from LocalTime.MIN to LocalTime.MAX, and is tagged with
        // the re-execute flag and the business type; it is saved exactly once per call.
        final TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(
                totalDay.atTime(LocalTime.MIN),
                totalDay.atTime(LocalTime.MAX),
                isReExecute, TotalBusinessTypeEnum.USER_TOTAL_ANALYSIS.getCode());
        final StringBuilder expandRemark = new StringBuilder();

        //查询综合日报数据
        final List<ComprehensiveDayReport> reportList = comprehensiveDayReportService.list(Wrappers.<ComprehensiveDayReport>lambdaQuery()
                .eq(ComprehensiveDayReport::getTotalDate, totalDay.toString()));

        // With no day reports there is nothing to compute, so only the log is saved and the
        // execution record is not advanced.
        if (CollUtil.isEmpty(reportList)) {
            totalExecuteLog.setExecuteMsg(String.format("未查询到%s综合报表的数据！", totalDay.toString()));
            totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
            totalExecuteLogService.save(totalExecuteLog);
            return;
        }
        boolean failed = false;
        // The savepoint lets the catch block undo the per-area deletes and inserts while the
        // surrounding transaction still commits the execution log saved afterwards.
        Object savepoint = TransactionAspectSupport.currentTransactionStatus().createSavepoint();
        try {
            //新增记录
            List<UserTotalAnalysisList> saveUserList = new ArrayList<>();

            //用户信息
            RestResponse<List<UserAddressBookInfoDTO>> userRes = userAddressBookClient.queryUserList();
            //考勤详情记录
            RestResponse<List<AttendanceRecordDTO>> attendanceListRes = attendanceRecordClient.listByDate(totalDay.toString(), null, null,null);

            //按部门名称进行分组
            Map<String, List<UserAddressBookInfoDTO>> userMap = new HashMap<>(16);
            // Users are grouped by department only when the response result equals
            // CommonJudgeEnum.NO's type and data is present; otherwise the map stays empty, every
            // area gets an on-duty count of zero and no staff rows are saved.
            if (userRes.getResult().equals(CommonJudgeEnum.NO.getType()) && CollUtil.isNotEmpty(userRes.getData())) {
                userMap.putAll(userRes.getData().stream().collect(Collectors.groupingBy(UserAddressBookInfoDTO::getDeptName)));
            }

            // One summary per mining area id; the first report in each group supplies the area's
            // id and name.
            reportList.stream().collect(Collectors.groupingBy(ComprehensiveDayReport::getMiningAreaId)).forEach((miningAreaId, reportGroup) -> {
                //定义数据返回类
                final UserTotalAnalysis userTotalAnalysis = new UserTotalAnalysis();

                // 部门员工列表
                List<UserAddressBookInfoDTO> userList = new ArrayList<>();

                // 矿区名称与部门名称不一致，按矿区名称对应站点部门
                ComprehensiveDayReport dayReport = IterableUtils.first(reportGroup);
                // Only the two mining-area name constants map to a site department; any other area
                // keeps an empty staff list.
                if (MKQ_MINING_AREA_NAME.equals(dayReport.getMiningAreaName())) {
                    userList.addAll(userMap.getOrDefault("门克庆站点", Collections.emptyList()));
                } else if (HLS_MINING_AREA_NAME.equals(dayReport.getMiningAreaName())) {
                    userList.addAll(userMap.getOrDefault("葫芦素站点", Collections.emptyList()));
                }

                // Blank yields are skipped and the rest are summed, then divided by 10000: reports
                // of 25000 and 15000 give 4.0; a non-numeric value throws and lands in the catch.
                double inWaterYieldSum = reportGroup.stream().filter(e -> StringUtil.isNotBlank(e.getInWaterYield())).mapToDouble(s -> Double.parseDouble(s.getInWaterYield())).sum() / 10000;

                userTotalAnalysis.setTotalDate(totalDay.toString());
                userTotalAnalysis.setMiningAreaId(dayReport.getMiningAreaId());
                userTotalAnalysis.setMiningAreaName(dayReport.getMiningAreaName());
                userTotalAnalysis.setOnDutyNum(userList.size());
                userTotalAnalysis.setAttendanceNum(0);
                // Stays null when the area has no staff, which makes the attendance filter reject
                // every record and leaves the count at 0.
                Set<String> userPhones = null;
                if (CollUtil.isNotEmpty(userList)) {
                    userPhones = userList.stream().map(UserAddressBookInfoDTO::getPhone).filter(StringUtil::isNotEmpty).collect(Collectors.toSet());
                }
                if (CollUtil.isNotEmpty(attendanceListRes.getData())) {
                    final Set<String> finalUserPhones = userPhones;
                    // A record counts when its phone belongs to the area's staff, its status is 1,
                    // and it was either clocked normally or has adjust type 2.
                    long attendanceNum = attendanceListRes.getData().stream().filter(a ->
                            CollUtil.isNotEmpty(finalUserPhones) &&
                                    finalUserPhones.contains(a.getPhone()) && a.getStatus().equals(1)
                                    && (a.getClockStatus().equals(AttendanceClockStatusEnum.NORMAL.getType()) || 2 == a.getAdjustType())
                    ).count();
                    log.info("过滤前总数:{},过滤后数量:{},电话号码:{}", attendanceListRes.getData().size(), attendanceNum,
                            finalUserPhones == null ? "" : finalUserPhones.stream().collect(Collectors.joining(",")));
                    userTotalAnalysis.setAttendanceNum(Math.toIntExact(attendanceNum));
                }

                userTotalAnalysis.setWaterYield(String.valueOf(inWaterYieldSum));
                // Guards the division: 4.0 over 3 attendees gives 1.33, and zero attendees store
                // "0" instead.
                if (userTotalAnalysis.getAttendanceNum() > 0) {
                    userTotalAnalysis.setAvgWaterYield(NumberUtil.round(inWaterYieldSum / userTotalAnalysis.getAttendanceNum(), 2).toString());
                } else {
                    userTotalAnalysis.setAvgWaterYield("0");
                }


                //1、先删除
                this.remove(Wrappers.<UserTotalAnalysis>lambdaQuery()
                        .eq(UserTotalAnalysis::getTotalDate, totalDay.toString())
                        .eq(UserTotalAnalysis::getMiningAreaId, miningAreaId)
                );
                //2、再保存
                if (this.save(userTotalAnalysis)) {
                    // The delete above makes a re-run for the same day and area replace the
                    // summary instead of duplicating it. Staff rows are built only after save
                    // succeeds, because save fills the generated id that links them to the
                    // summary.
                    userList.forEach(user -> {
                        UserTotalAnalysisList users = new UserTotalAnalysisList();
                        users.setStaffName(user.getStaffName());
                        users.setPhone(user.getPhone());
                        users.setUserTotalAnalysisId(userTotalAnalysis.getId());
                        saveUserList.add(users);
                    });
                }

            });

            //保存用户列表
            if (CollUtil.isNotEmpty(saveUserList)) {
                // Rows from every area are collected across the loop and written in one batch.
                userTotalAnalysisListService.saveBatch(saveUserList);
            }
            expandRemark.append(String.format("新增%s时间的用户统计分析数据;", totalDay.toString()));

            totalExecuteLog.setExpandRemark(expandRemark.toString());
            // The success result is set only here, so failed runs and the empty-report path never
            // record success.
            totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
        } catch (Exception e) {
            // The exception is swallowed, so the transaction commits with only the log. The flag
            // stops the execution record from advancing.
            failed = true;
            TransactionAspectSupport.currentTransactionStatus().rollbackToSavepoint(savepoint);
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        //执行加入结束
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        // Saved after any rollback to the savepoint, so the log persists for both successful and
        // failed runs.
        totalExecuteLogService.save(totalExecuteLog);

        // The execution record advances to this day only on success. It does
        // not advance on the empty-report early return.
        if (!failed && null != executionRecord) {
            executionRecord.setLastStartTime(totalDay);
            executionRecord.setLastEndTime(totalDay);
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }

    private List<UserAddressBookInfoDTO> filterUserListByAttendance(List<UserAddressBookInfoDTO> userList, LocalDate dataDate) {
        List<UserAddressBookInfoDTO> dtos = new ArrayList<>();
        return dtos;
    }

    /**
     * Combines the per-day figures from setUserTotalAnalysis with the stored analysis report of
     * the USER type for the same area and month.
     */
    @Override
    public UserTotalAnalysisDTO queryUserTotal(String miningAreaId, String month) {
        // 详细数据
        final UserTotalAnalysisDTO dto = setUserTotalAnalysis(miningAreaId, month);
        // 分析报告
        dto.setAnalysisReport(analysisReportService.queryAnalysisReport(miningAreaId, month, MonthTotalTypeEnum.USER));
        return dto;
    }

    @Override
    public UserTotalAnalysisDTO setUserTotalAnalysis(String miningAreaId, String month) {
        final UserTotalAnalysisDTO dto = new UserTotalAnalysisDTO();
        // Month must be yyyy-MM or parsing throws; with ONE_NUM of one, month 03 yields a window
        // from February 26 to March 25.
        final LocalDate startDate = LocalDate.parse(String.format("%s-%s", month, START_DAY), DatePattern.NORM_DATE_FORMATTER).minusMonths(Constants.ONE_NUM);
        final LocalDate endDate = LocalDate.parse(String.format("%s-%s", month, END_DAY), DatePattern.NORM_DATE_FORMATTER);
        final List<UserTotalAnalysisDetailDTO> list = new ArrayList<>();
        // 数据结果
        final List<UserTotalAnalysis> dataList = this.list(Wrappers.<UserTotalAnalysis>lambdaQuery()
                .ge(UserTotalAnalysis::getTotalDate, startDate.toString())
                .le(UserTotalAnalysis::getTotalDate, endDate.toString())
                .eq(UserTotalAnalysis::getMiningAreaId, miningAreaId)
        );
        final Map<String, UserTotalAnalysis> dataMap = new HashMap<>(16);
        if (CollUtil.isNotEmpty(dataList)) {
            // If two rows share a date, the first one returned is kept.
            dataMap.putAll(dataList.stream().collect(Collectors.toMap(UserTotalAnalysis::getTotalDate, Function.identity(), (e1, e2) -> e1)));
        }

        // Every day in the window produces a row; days with no stored summary carry only the date,
        // with the other fields null.
        DateUtil.getBetweenDays(startDate.toString(), endDate.toString()).forEach(day -> {
            final UserTotalAnalysisDetailDTO detailDTO = new UserTotalAnalysisDetailDTO();
            detailDTO.setTotalDate(day);
            if (MapUtil.isNotEmpty(dataMap) && dataMap.containsKey(day)) {
                detailDTO.setOnDutyNum(dataMap.get(day).getOnDutyNum());
                detailDTO.setAttendanceNum(dataMap.get(day).getAttendanceNum());
                // A manually modified yield takes precedence over the computed one, and both are
                // rounded to two decimals, e.g. 4.005 becomes 4.01.
                if (StringUtil.isNotBlank(dataMap.get(day).getWaterYieldModify())) {
                    detailDTO.setWaterYield(NumberUtil.round(Double.parseDouble(dataMap.get(day).getWaterYieldModify()), 2).toString());
                } else {
                    detailDTO.setWaterYield(StringUtil.isNotBlank(dataMap.get(day).getWaterYield()) ? NumberUtil.round(Double.parseDouble(dataMap.get(day).getWaterYield()), 2).toString() : null);
                }
                if (StringUtil.isNotBlank(dataMap.get(day).getAvgWaterYieldModify())) {
                    detailDTO.setAvgWaterYield(NumberUtil.round(Double.parseDouble(dataMap.get(day).getAvgWaterYieldModify()), 2).toString());
                } else {
                    detailDTO.setAvgWaterYield(StringUtil.isNotBlank(dataMap.get(day).getAvgWaterYield()) ? NumberUtil.round(Double.parseDouble(dataMap.get(day).getAvgWaterYield()), 2).toString() : null);
                }
            }
            list.add(detailDTO);
        });

        dto.setDataList(list);
        return dto;
    }

    @Override
    public List<UserAttendanceInfoDTO> queryUserList(String miningAreaId, String month) {
        final LocalDate startDate = LocalDate.parse(String.format("%s-%s", month, START_DAY), DatePattern.NORM_DATE_FORMATTER).minusMonths(Constants.ONE_NUM);
        final LocalDate endDate = LocalDate.parse(String.format("%s-%s", month, END_DAY), DatePattern.NORM_DATE_FORMATTER);

        final List<UserTotalAnalysis> dataList = this.list(Wrappers.<UserTotalAnalysis>lambdaQuery()
                .ge(UserTotalAnalysis::getTotalDate, startDate.toString())
                .le(UserTotalAnalysis::getTotalDate, endDate.toString())
                .eq(UserTotalAnalysis::getMiningAreaId, miningAreaId)
        );

        if (CollUtil.isEmpty(dataList)) {
            return new ArrayList<>();
        }

        // Ids of the window's summaries select the staff rows saved by the daily job.
        final List<Long> userTotalAnalysisIds = dataList.stream().map(UserTotalAnalysis::getId).collect(Collectors.toList());

        final List<UserTotalAnalysisList> userList = userTotalAnalysisListService.list(Wrappers.<UserTotalAnalysisList>lambdaQuery()
                .in(UserTotalAnalysisList::getUserTotalAnalysisId, userTotalAnalysisIds)
        );

        if (CollUtil.isEmpty(userList)) {
            return new ArrayList<>();
        }

        final RestResponse<List<UserAddressBookInfoDTO>> queryUserList = userAddressBookClient.queryUserList();
        Map<String, String> staffNamePhoneMap = Maps.newHashMap();
        // 手机号和通讯录信息的映射
        Map<String, UserAddressBookInfoDTO> userPhoneInfoMap = Maps.newHashMap();
        // Later address-book entries overwrite earlier ones that share a staff name or phone.
        if (CollUtil.isNotEmpty(queryUserList.getData())) {
            for (UserAddressBookInfoDTO bookInfoDTO : queryUserList.getData()) {
                staffNamePhoneMap.put(bookInfoDTO.getStaffName(), bookInfoDTO.getPhone());
                userPhoneInfoMap.put(bookInfoDTO.getPhone(), bookInfoDTO);
            }
        }

        // One call fetches attendance for the whole window, which is then grouped by phone for
        // per-person lookups.
        final RestResponse<List<AttendanceRecordDTO>> attendanceListRes = attendanceRecordClient.listByDate(null, startDate.toString(), endDate.toString(),null);

        Map<String, List<AttendanceRecordDTO>> phoneAttendanceMap = null;

        if (CollUtil.isNotEmpty(attendanceListRes.getData())) {
            phoneAttendanceMap = attendanceListRes.getData().stream().collect(Collectors.groupingBy(AttendanceRecordDTO::getPhone));
        }

        DateTime startDateTime = cn.hutool.core.date.DateUtil.parse(startDate.toString(), "yyyy-MM-dd");

        DateTime endDateTime = cn.hutool.core.date.DateUtil.parse(endDate.toString(), "yyyy-MM-dd");

        // Both ends are included, so a February 26 to March 25 window in a non-leap year yields 28
        // days.
        List<DateTime> dateTimes = cn.hutool.core.date.DateUtil.rangeToList(startDateTime, endDateTime, DateField.DAY_OF_YEAR);

        List<UserAttendanceInfoDTO> dtoList = Lists.newArrayList();
        // Staff rows from all days collapse to one entry per staff name, and the first row
        // supplies the name and stored phone.
        Map<String, List<UserTotalAnalysisList>> listMap = userList.stream().collect(Collectors.groupingBy(UserTotalAnalysisList::getStaffName));
        for (Map.Entry<String, List<UserTotalAnalysisList>> entry : listMap.entrySet()) {
            UserTotalAnalysisList list = entry.getValue().get(0);
            UserAttendanceInfoDTO dto = new UserAttendanceInfoDTO();
            // Copies the properties the two types share by name, such as staff name and phone,
            // into the result.
            BeanUtils.copyProperties(list, dto);
            dto.setHasAllAttendance(false);
            List<AttendanceRecordDTO> att = null;
            if (phoneAttendanceMap != null) {
                att = phoneAttendanceMap.get(list.getPhone());
            }
            if (!CollectionUtils.isEmpty(att)) {
                // Work time sums only normally clocked records that carry a work time; without
                // any, it stays unset.
                List<AttendanceRecordDTO> att2 = att.stream().filter(a -> a.getClockStatus().equals(AttendanceClockStatusEnum.NORMAL.getType()) && a.getWorkTime() != null).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(att2)) {
                    int workTime = att2.stream().mapToInt(m -> m.getWorkTime()).sum();
                    dto.setWorkTime(workTime);
                }
            }
            if (!CollectionUtils.isEmpty(att)) {
                // 按考勤日期倒序，取最新一条记录的班次
                att = att.stream().sorted(Comparator.comparing(AttendanceRecordDTO::getAttendanceDate, Comparator.nullsLast(Comparator.reverseOrder()))).collect(Collectors.toList());
                AttendanceRecordDTO newestRecord = att.get(0);
                dto.setWorkTypeName(WorkTypeEnum.getNameByType(newestRecord.getWorkType()));
            } else {
                // With no attendance in the window, the work type falls back to the current
                // address-book entry for the stored phone.
                UserAddressBookInfoDTO userAddressBookInfoDTO = userPhoneInfoMap.get(list.getPhone());
                if (userAddressBookInfoDTO != null) {
                    dto.setWorkTypeName(WorkTypeEnum.getNameByType(userAddressBookInfoDTO.getWorkType()));
                }
            }
            if (CollUtil.isNotEmpty(phoneAttendanceMap)
                    && StringUtil.isNotEmpty(dto.getPhone()) &&
                    phoneAttendanceMap.containsKey(dto.getPhone())) {
                // True when the number of attendance records for the phone equals the number of
                // days in the window, e.g. 28 records for 28 days.
                dto.setHasAllAttendance(dateTimes.size() == phoneAttendanceMap.get(dto.getPhone()).size());
            }
            if (CollUtil.isNotEmpty(staffNamePhoneMap) && staffNamePhoneMap.containsKey(dto.getStaffName())) {
                // The phone is replaced by the current address-book phone only after every
                // attendance lookup has used the stored phone.
                dto.setPhone(staffNamePhoneMap.get(dto.getStaffName()));
            }
            dtoList.add(dto);

        }
        return dtoList;
    }

}
