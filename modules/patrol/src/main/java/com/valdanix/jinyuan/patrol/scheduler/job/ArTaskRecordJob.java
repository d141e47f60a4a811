/*
 * Four timed jobs that hand patrol work to the injected services and share no state besides them.
 * checkUploadTask passes recently created TaskRecords with executeTerminal 1 to
 * ArTaskService.uploadTask in batches. checkTaskPush replays the JSON request stored in each
 * UNPROCESSED ArTaskPush row and writes back SUCCEED or FAILED. The last two only trigger
 * ArTaskService methods, one every five minutes and one daily.
 */
package com.valdanix.jinyuan.patrol.scheduler.job;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Iterables;
import com.valdanix.jinyuan.patrol.domain.ArTaskPush;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.dto.TaskRecordPushReq;
import com.valdanix.jinyuan.patrol.dto.UploadRecordStatusEnum;
import com.valdanix.jinyuan.patrol.service.ArTaskPushService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.UploadRecordService;
import com.valdanix.jinyuan.patrol.service.ar.ArTaskService;

import java.time.LocalDateTime;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
@Slf4j
public class ArTaskRecordJob {

    final ArTaskService arTaskService;

    final TaskRecordService taskRecordService;

    final UploadRecordService uploadRecordService;

    final ArTaskPushService arTaskPushService;

    /**
     * Runs at second 0 of every fifth minute. The six-minute lookback overlaps the five-minute
     * period by one minute, so a record created near a boundary can be passed to uploadTask in two
     * consecutive runs.
     */
    @Scheduled(cron = "0 0/5 * * * ?")
    public void checkUploadTask() {
        LambdaQueryWrapper<TaskRecord> wrapper = new LambdaQueryWrapper<TaskRecord>()
            .gt(TaskRecord::getCreateTime, LocalDateTime.now().minusMinutes(6))
            .eq(TaskRecord::getExecuteTerminal, 1);
        List<TaskRecord> records = taskRecordService.list(wrapper);
        // Splits the list into batches of at most 10, so 23 records give batches of 10, 10 and 3;
        // an empty result makes no uploadTask call.
        Iterable<List<TaskRecord>> partition = Iterables.partition(records, 10);
        for (List<TaskRecord> partition1 : partition) {
            arTaskService.uploadTask(partition1);
        }
    }

    @Scheduled(cron = "0 0/5 * * * ?")
    public void checkTaskPush() {
        LambdaQueryWrapper<ArTaskPush> wrapper = new LambdaQueryWrapper<ArTaskPush>()
            .eq(ArTaskPush::getStatus, UploadRecordStatusEnum.UNPROCESSED.getValue());
        List<ArTaskPush> records = arTaskPushService.list(wrapper);
        records.forEach(record -> {
            // A parse or processing exception skips updateById, so the row stays UNPROCESSED and
            // is selected again next run; a false result instead stores FAILED and the row is not
            // picked up again.
            try {
                TaskRecordPushReq taskRecordPushReq = JSON.parseObject(record.getData(), TaskRecordPushReq.class);
                boolean success = arTaskService.processArPushReq(taskRecordPushReq);
                UploadRecordStatusEnum status = success ? UploadRecordStatusEnum.SUCCEED : UploadRecordStatusEnum.FAILED;
                record.setStatus(status.getValue());
                arTaskPushService.updateById(record);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        });
    }

    @Scheduled(cron = "0 0/5 * * * ?")
    public void checkUploadBindBeacon() {
        arTaskService.checkUploadBindBeacon();
    }

    /**
     * First run 10 seconds after startup, then 24 hours after each run finishes.
     */
    @Scheduled(fixedDelay = 1000 * 60 * 60 * 24, initialDelay = 10000)
    public void uploadJobObject() {
        arTaskService.uploadJobObject();
    }
}
