/*
 * Rolls up the comprehensive daily report once a day. Progress is kept in a ReportExecutionRecord
 * keyed by the COMPREHENSIVE_REPORT_TOTAL type. With no record yet, it reports only the target day
 * and hands a fresh record to calComprehensiveReport. Otherwise it walks day by day from where the
 * record says the last run stopped, up to the target day.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;

import lombok.extern.slf4j.Slf4j;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * @Description 综合统计
 */
@Component
@Slf4j
public class ComprehensiveReportScheduler {

    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;
    @Resource
    private ReportExecutionRecordService executionRecordService;

    /**
     * Any exception makes Spring Retry rerun the whole method, starting with a 2000 ms delay that
     * grows 1.5 times per attempt. The cron fires at 12:10:00 every day.
     */
    @Retryable(value = Exception.class,backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    @Scheduled(cron = "0 10 12 * * ? ")
    public void comprehensiveReportTotal(){
        log.info("start the total of comprehensive");
        // The target day is Constants.ONE_NUM days before now. endTime is only used on the
        // first-run branch.
        LocalDateTime startTime = LocalDateTime.now().minusDays(Constants.ONE_NUM).withHour(0).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusDays(Constants.ONE_NUM).withHour(23).withMinute(59).withSecond(59);
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.COMPREHENSIVE_REPORT_TOTAL.name()));
        if(null == executionRecord){
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.COMPREHENSIVE_REPORT_TOTAL.name());
            comprehensiveDayReportService.calComprehensiveReport(startTime,endTime,false,null, executionRecord);
        }else{
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // A record with no start date leads to no work at all.
            if(null != lastStartTime){
                LocalDate next = lastStartTime.plusDays(1);
                // A missing end date means the day at lastStartTime is redone instead of skipped.
                if(null == lastEndTime){
                    next = lastStartTime;
                }
                // The loop includes the target day. A last start of D with target D+3 runs D+1,
                // D+2 and D+3; a last start already past the target runs nothing.
                while (! next.isAfter(startTime.toLocalDate())){
                    comprehensiveDayReportService.calComprehensiveReport(next.atStartOfDay(),next.atTime(LocalTime.MAX),false,null, executionRecord);
                    next = next.plusDays(1);
                }
            }
        }
        log.info("end the total of comprehensive");
    }

}
