/*
 * Once a day at 12:30 it brings the user total analysis up to date, one day at a time. A stored
 * execution record for the USER_TOTAL_ANALYSIS report type shows where the last run stopped. Each
 * day is handed to UserTotalAnalysisService.calUserTotalAnalysis together with that record, and
 * the cutoff is always today minus Constants.ONE_NUM days.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;

import lombok.extern.slf4j.Slf4j;

import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class UserTotalAnalysisScheduler {

    @Resource
    private UserTotalAnalysisService userTotalAnalysisService;
    @Resource
    private ReportExecutionRecordService executionRecordService;


    /**
     * Any exception makes Spring Retry call the method again, first after 2000 ms and then with
     * the delay growing by a factor of 1.5 on each attempt.
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000, multiplier = 1.5))
    @Scheduled(cron = "0 30 12 * * ? ")
    public void userTotalAnalysisTotal() {
        log.info("start the total of userTotalAnalysis");
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.USER_TOTAL_ANALYSIS.name()));
        // With no record yet, only the cutoff day is computed, and a new record carrying just the
        // report type is passed along.
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.USER_TOTAL_ANALYSIS.name());
            userTotalAnalysisService.calUserTotalAnalysis(LocalDate.now().minusDays(Constants.ONE_NUM), false, executionRecord);
        } else {
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            // If a record exists but its lastStartTime is null, nothing is computed.
            if (null != lastStartTime) {
                LocalDate next = lastStartTime.plusDays(1);
                // A null lastEndTime marks an unfinished run, so that start day is computed again.
                // For example, lastStartTime D with lastEndTime set resumes at D+1, and without
                // lastEndTime it resumes at D.
                if (null == lastEndTime) {
                    next = lastStartTime;
                }

                // Days are computed in ascending order up to and including the cutoff; if next is
                // already past the cutoff, the loop does nothing.
                while (!next.isAfter(LocalDate.now().minusDays(Constants.ONE_NUM))) {
                    userTotalAnalysisService.calUserTotalAnalysis(next, false, executionRecord);
                    next = next.plusDays(1);
                }
            }
        }
        log.info("end the total of comprehensive");
    }

}
