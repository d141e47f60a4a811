/*
 * Runs three scheduled report jobs. A daily job rebuilds, one day at a time, the lab figures of
 * the comprehensive report and then the lab month report, over a window starting at
 * REPORT_START_DAY. A second daily job advances the month total report day by day. It keeps its
 * progress in a ReportExecutionRecord row so that each run resumes where the last one stopped,
 * then generates default analysis reports. A monthly job generates analysis reports for every
 * mining-area facility.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.AnalysisReportService;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.MonthTotalReportService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class MonthTotalReportScheduler {

    @Resource
    private MonthTotalReportService monthTotalReportService;

    @Resource
    IJcssService iJcssService;

    @Resource
    AnalysisReportService analysisReportService;

    /**
     * Tenant id from the UMS_TENANT_ID property, used for the facility lookups.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;


    /**
     * 报表总结
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 40 12 26 * ? ")
    public void monthTotalReportTotal() {

        log.info("开始生成报表总结分析");
        // Runs at 12:40 on the 26th, the same minute as the daily month-total job. An exception
        // for any facility stops the loop, and @Retryable reruns the whole list with a backoff
        // that starts at 2 s and grows 1.5x.
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("MiningArea");
        Collection<FacilityDTO> facilitys = iJcssService.getList(tenantId, productionLine);
        facilitys.forEach(l -> analysisReportService.generateReport(l.getId()));
        log.info("报表总结分析生成完成");
    }

    /**
     * 重新对综合报表中的实验室相关数据进行当月的数据的重新统计，统计完成再统计实验室月报表
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 10 0 * * ? ")
    public void reCalLabComprehensiveReportAndLabMonthReport() {


        log.info("开始重新对综合报表中的实验室相关数据进行当月的数据的重新统计，统计完成再统计实验室月报表");

        // Runs daily at 00:10. Up to REPORT_START_DAY the window starts on that day of the
        // previous month, and from RE_CAL_REPORT_START_DAY on it starts on that day of this month.
        // Days in between return early. Both windows end at 23:59:59 two days ago.
        LocalDateTime now = LocalDateTime.now();
        //判断当前日期
        //结束日期为前天
        LocalDateTime startTime;
        LocalDateTime endTime;

        if (now.getDayOfMonth() <= Constants.REPORT_START_DAY) {
            //月初更新上个月的数据
            //拿到上个月的开始时间
            startTime = now.minusMonths(1).withDayOfMonth(Constants.REPORT_START_DAY).withHour(0).withMinute(0).withSecond(0).withNano(0);

            //前天的结束时间
            endTime = now.minusDays(2).withHour(23).withMinute(59).withSecond(59).withNano(0);
        } else if (now.getDayOfMonth() < Constants.RE_CAL_REPORT_START_DAY) {
            //其他时间不执行
            return;
        } else {
            startTime = now.withDayOfMonth(Constants.REPORT_START_DAY).withHour(0).withMinute(0).withSecond(0).withNano(0);
            //前天的结束时间
            endTime = now.minusDays(2).withHour(23).withMinute(59).withSecond(59).withNano(0);
        }

        LocalDateTime comprehensiveReportEndTimeTemp;
        // Each pass covers one calendar day, from 00:00 to 23:59:59. The pass starting at 00:00
        // two days ago still runs because that time is before the end time, and the next start,
        // yesterday 00:00, ends the loop. A start already past the end runs nothing.
        while (startTime.isBefore(endTime)) {
            comprehensiveReportEndTimeTemp = startTime.withHour(23).withMinute(59).withSecond(59).withNano(0);
            //数据生成
            reCalLabComprehensiveReportAndLabMonthReportOneDay(startTime, comprehensiveReportEndTimeTemp);
            startTime = startTime.plusDays(1);
        }
        log.info("结束重新对综合报表中的实验室相关数据进行当月的数据的重新统计，统计完成再统计实验室月报表");
    }


    /**
     * Rebuilds the comprehensive report's lab data for the range, then the lab month report for
     * the start date alone. Exceptions are logged, not rethrown, so a failing day neither stops
     * later days nor triggers the caller's retry.
     */
    public void reCalLabComprehensiveReportAndLabMonthReportOneDay(LocalDateTime startTime, LocalDateTime endTime) {

        try {

            //统计综合报表中实验室的数据
            log.info(String.format("开始重新生成综合月报中的实验室相关数据，时间为 %s-%s", Constants.DF.format(startTime), Constants.DF.format(endTime)));

            comprehensiveDayReportService.reCalComprehensiveReportLabInfo(startTime, endTime, true);

            log.info(String.format("结束重新生成综合月报中的实验室相关数据，时间为 %s-%s", Constants.DF.format(startTime), Constants.DF.format(endTime)));

            //开始计算月度报告相关信息
            log.info(String.format("开始重新生成实验室月度报告，时间为 %s", Constants.DF.format(startTime)));
            LocalDate startDate = startTime.toLocalDate();
            monthTotalReportService.reCalMonthTotalReportLabInfo(startDate, startDate, true);
            log.info(String.format("结束重新生成实验室月度报告，时间为 %s", Constants.DF.format(startTime)));

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }


    /**
     * 月总结
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 40 12 * * ? ")
    public void monthTotalDayTotal() {

        log.info("start the total of month report");
        // Runs daily at 12:40; the last date computed is ONE_NUM days before today.
        LocalDate startTime = LocalDateTime.now().minusDays(Constants.ONE_NUM).toLocalDate();
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.MONTH_TOTAL.name()));
        // Without a MONTH_TOTAL record only that date is computed, and the new record is saved
        // with it.
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.MONTH_TOTAL.name());
            doMonthTotalExecute(startTime, startTime, executionRecord);
        } else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // With no lastStartTime nothing is computed. Otherwise the loop resumes on the day
            // after lastStartTime, or at lastStartTime itself when lastEndTime is null, and runs
            // through the target date inclusive. For example, lastStartTime on the 10th and a
            // target of the 13th computes the 11th, 12th and 13th, while a record already at the
            // target computes nothing.
            if (null != lastStartTime) {
                LocalDate next = lastStartTime.plusDays(1);
                if (null == lastEndTime) {
                    next = lastStartTime;
                }
                while (!next.isAfter(startTime)) {
                    doMonthTotalExecute(next, next, executionRecord);
                    next = next.plusDays(1);
                }
            }
        }

        log.info("end the total of month report");


        // Default analysis reports are generated on every run, whether or not any day was computed
        // above.
        log.info("开始默认生成报表总结分析");
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("MiningArea");
        Collection<FacilityDTO> facilitys = iJcssService.getList(tenantId, productionLine);
        facilitys.forEach(l -> analysisReportService.generateDefaultReport(l.getId()));
        log.info("默认报表总结分析生成完成");
    }

    /**
     * The record is saved only after the calculation succeeds. If it throws, the loop stops with
     * the record still on the previous day, and the next attempt resumes from there.
     */
    private void doMonthTotalExecute(LocalDate startTime, LocalDate endTime, ReportExecutionRecord executionRecord) {
        monthTotalReportService.calMonthTotalReport(startTime, endTime, false);
        if (null != executionRecord) {
            executionRecord.setLastStartTime(startTime);
            executionRecord.setLastEndTime(endTime);
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }

    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;


    @Resource
    private ReportExecutionRecordService executionRecordService;
}
