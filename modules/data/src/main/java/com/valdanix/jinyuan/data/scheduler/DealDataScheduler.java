/*
 * Rebuilds daily instrument sum and average data at 00:20, delegating the work to
 * InstrumentDataTotalScheduler and tracking progress in a ReportExecutionRecord of type
 * INSTRUMENT_DATA_SUM_AVG. On the first run it processes just the target day; otherwise it catches
 * up each day after the last recorded one. After each day, doExecute writes that day back into the
 * record, so a later run resumes from it.
 */
package com.valdanix.jinyuan.data.scheduler;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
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

@Slf4j
@Component
public class DealDataScheduler {

    @Resource
    private InstrumentDataTotalScheduler instrumentDataTotalScheduler;
    @Resource
    private ReportExecutionRecordService executionRecordService;

    /**
     * 处理数据
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L,multiplier = 1.5))
    @Scheduled(cron = "0 20 0 * * ? ")
    public void instrumentWarnRateTotal(){
        log.info("start the schedule of deal data");
        // Runs at 00:20:00 daily, and any exception reruns the method under Spring Retry with a
        // 2000 ms delay growing 1.5 times per attempt. The target day is Constants.ONE_NUM days
        // back from now.
        LocalDateTime startTime = LocalDateTime.now().minusDays(Constants.ONE_NUM.intValue()).withHour(0).withMinute(0).withSecond(0);
        LocalDateTime endTime = LocalDateTime.now().minusDays(Constants.ONE_NUM.intValue()).withHour(23).withMinute(59).withSecond(59);
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>()
                .eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.INSTRUMENT_DATA_SUM_AVG.name()));
        if(null == executionRecord){
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.INSTRUMENT_DATA_SUM_AVG.name());
            doExecute(startTime,endTime,executionRecord);
        }else{
            LocalDate lastStartTime = executionRecord.getLastStartTime();
            LocalDate lastEndTime = executionRecord.getLastEndTime();
            if(null != lastStartTime){
                LocalDate next = lastStartTime.plusDays(1);
                // Without an end date, the day at lastStartTime is processed again rather than
                // skipped.
                if(null == lastEndTime){
                    next = lastStartTime;
                }
                // The loop includes the target day. A last day of D with target D+2 rebuilds D+1
                // and D+2, each with its own doExecute call.
                while (! next.isAfter(startTime.toLocalDate())){
                    doExecute(next.atStartOfDay(),next.atTime(LocalTime.MAX), executionRecord);
                    next = next.plusDays(1);
                }
            }
        }
        log.info("end the schedule of deal data");
    }

    /**
     * Deletes, then regenerates one day. The record is saved only after both calls return, so if
     * either throws, the record still names the previous finished day and the next run starts
     * again at this day. The same in-memory record is reused through the loop, and saveOrUpdate
     * persists each day as soon as it is done.
     */
    private void doExecute(LocalDateTime startTime,LocalDateTime endTime, ReportExecutionRecord executionRecord){
        //删除当日数据
        instrumentDataTotalScheduler.delTodayData(startTime.toLocalDate().toString());
        //生成当日数据
        instrumentDataTotalScheduler.createInstrumentData(startTime,endTime,true);
        if(null != executionRecord){
            executionRecord.setLastStartTime(startTime.toLocalDate());
            executionRecord.setLastEndTime(startTime.toLocalDate());
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }
}
