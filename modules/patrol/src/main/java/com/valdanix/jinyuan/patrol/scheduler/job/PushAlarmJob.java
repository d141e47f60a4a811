/*
 * Every five minutes, pushes patrol warnings to a RocketMQ topic for type-1 TaskRecords whose
 * business type has code shebeiweiyang for the current tenant and whose type-1 TaskConfig has
 * alarmOccurCycleMum above Constants.ZERO. Records recently updated to YWC get a status-2 message
 * directly. Records recently updated to SX get a status-1 message only if the config's latest
 * alarmOccurCycleMum records are all SX and ended after the time WarningFeignClient reports. A
 * successful send saves an UploadRecord for the record, and both paths skip records that already
 * have one.
 */
package com.valdanix.jinyuan.patrol.scheduler.job;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.patrol.domain.BusinessType;
import com.valdanix.jinyuan.patrol.domain.TaskConfig;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.UploadRecord;
import com.valdanix.jinyuan.patrol.dto.UploadRecordStatusEnum;
import com.valdanix.jinyuan.patrol.dto.WarningReceiveRecordReq;
import com.valdanix.jinyuan.patrol.enums.TaskRecordStateEnum;
import com.valdanix.jinyuan.patrol.manager.JcssManagerService;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;
import com.valdanix.jinyuan.patrol.service.TaskConfigService;
import com.valdanix.jinyuan.patrol.service.TaskRecordService;
import com.valdanix.jinyuan.patrol.service.TenantIdHolder;
import com.valdanix.jinyuan.patrol.service.UploadRecordService;
import com.valdanix.jinyuan.patrol.support.Constants;
import com.valdanix.jinyuan.patrol.util.StreamUtils;
import com.valdanix.jinyuan.patrol.util.TimeUtils;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

@Slf4j
@Component
public class PushAlarmJob {

    /**
     * Sent as the source field of every warning payload built here.
     */
    public static final int ALARM_SOURCE_TYPE = 8;

    @Resource
    TaskConfigService taskConfigService;

    @Resource
    TaskRecordService taskRecordService;

    @Resource
    BusinessTypeService businessTypeService;

    @Resource
    TenantIdHolder tenantIdHolder;

    @Resource
    RocketMQTemplate rocketMqTemplate;

    @Resource
    UploadRecordService uploadRecordService;

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    WarningFeignClient warningFeignClient;

    /**
     * Destination topic for both finished and expired warnings, read from the property topic.warn.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * UploadRecord type shared by both push paths; each dedup count matches on this type, so a
     * finished push also blocks a later expired push for the same record and the other way round.
     */
    private static final String WY_ALARM_TYPE_UPLOAD_TYPE = "WY_ALARM_WARN_TYPE";

    // 每5分钟上报一次预警
    @Scheduled(cron = "0 0/5 * * * ?")
    public void pushData() {
        // 查询出有推送预警的task
        List<TaskConfig> taskConfigs = taskConfigService.list(new LambdaQueryWrapper<TaskConfig>()
                .gt(TaskConfig::getAlarmOccurCycleMum, Constants.ZERO)
                .eq(TaskConfig::getType, 1));
        // Indexes configs by id so records whose config is not alarm-enabled are filtered out
        // below; Guava's uniqueIndex throws if two configs share an id.
        Map<Long, TaskConfig> taskConfigMap = Maps.uniqueIndex(taskConfigs, TaskConfig::getId);

        // MyBatis-Plus getOne throws when several rows match; when none matches wyType is null and
        // the getId call below throws, so the run ends before any push.
        BusinessType wyType = businessTypeService.getOne(new LambdaQueryWrapper<BusinessType>()
                .eq(BusinessType::getCode, "shebeiweiyang")
                .eq(BusinessType::getTenantId, tenantIdHolder.get()));

        // 过期并且未执行的任务
        List<TaskRecord> expireRecords = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
                .gt(TaskRecord::getUpdateTime, LocalDateTime.now().minusMinutes(30))
                .eq(TaskRecord::getState, TaskRecordStateEnum.SX.getCode())
                .eq(TaskRecord::getType, 1)
                .eq(TaskRecord::getBusinessTypeId, wyType.getId())
                .orderByAsc(TaskRecord::getCreateTime));
        // The 30-minute update window spans six five-minute runs, so a record is usually seen
        // several times; the UploadRecord check in tryPushExpire and tryPushFinished is what stops
        // repeat pushes. Records are handled oldest creation time first.
        expireRecords.stream()
                .filter(r -> taskConfigMap.containsKey(r.getTaskConfigId()))
                .forEach(record -> tryPushExpire(record, wyType, taskConfigMap.get(record.getTaskConfigId())));

        // 已完成的任务
        List<TaskRecord> finishRecords = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
                .gt(TaskRecord::getUpdateTime, LocalDateTime.now().minusMinutes(30))
                .eq(TaskRecord::getState, TaskRecordStateEnum.YWC.getCode())
                .eq(TaskRecord::getType, 1)
                .eq(TaskRecord::getBusinessTypeId, wyType.getId())
                .orderByAsc(TaskRecord::getCreateTime));
        finishRecords.stream()
                .filter(record -> taskConfigMap.containsKey(record.getTaskConfigId()))
                .forEach(record -> tryPushFinished(record, taskConfigMap.get(record.getTaskConfigId())));
    }

    /**
     * Builds and sends a status-2 warning for a finished record, dated by its overTime, unless a
     * push for it was already recorded.
     */
    private void tryPushFinished(TaskRecord record, TaskConfig taskConfig) {
        // toIntExact throws ArithmeticException if the count exceeds int range; any positive count
        // means an earlier send succeeded.
        int count = Math.toIntExact(uploadRecordService.count(
                new LambdaQueryWrapper<UploadRecord>()
                        .eq(UploadRecord::getTarget, record.getId())
                        .eq(UploadRecord::getType, WY_ALARM_TYPE_UPLOAD_TYPE)));
        if (count > 0) {
            log.info("wy alarm has already push, taskRecordId:{}, type:{}", record.getId(), WY_ALARM_TYPE_UPLOAD_TYPE);
            return;
        }

        // Mining areas are fetched once per pushed record to turn the record's miningAreaId into a
        // location name; an id missing from the map leaves location null.
        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);

        log.info("finish patrol, taskId:{}, taskConfigId:{}", record.getId(), taskConfig.getId());
        String description = String.format("%s%s完成巡查", TimeUtils.format(record.getOverTime()), record.getName());
        WarningReceiveRecordReq payload = WarningReceiveRecordReq.builder()
                .source(ALARM_SOURCE_TYPE)
                .status(2)
                .dataTime(TimeUtils.format(record.getOverTime()))
                .description(description)
                .taskName(record.getName())
                .taskConfigId(taskConfig.getId().toString())
                .cycleNum(taskConfig.getAlarmOccurCycleMum())
                .businessType(2)
                .businessId(record.getId().toString())
                .miningAreaId(record.getMiningAreaId())
                .location(miningAreaIdToNameMap.get(record.getMiningAreaId()))
                .build();
        MessageBuilder<?> messageBuilder = MessageBuilder.withPayload(payload);
        // asyncSend returns before the broker answers, and the UploadRecord is written only in
        // onSuccess; a failed send therefore leaves nothing behind, and the record is tried again
        // on a later run while it is still inside the 30-minute window.
        rocketMqTemplate.asyncSend(
                warnTopic,
                messageBuilder.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build(),
                new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        uploadRecordService.save(UploadRecord.builder()
                                .type(WY_ALARM_TYPE_UPLOAD_TYPE)
                                .status(UploadRecordStatusEnum.SUCCEED.getValue())
                                .target(record.getId().toString())
                                .build());
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        log.error("send finish mq fail, taskId:{}, payload:{}", record.getId(), payload, throwable);
                    }
                });
    }

    /**
     * Sends a status-1 warning for an expired record, dated by its endTime, only when it closes a
     * run of cycleNum consecutive SX records of the same config.
     */
    private void tryPushExpire(TaskRecord record, BusinessType wyType, TaskConfig taskConfig) {
        int count = Math.toIntExact(uploadRecordService.count(
                new LambdaQueryWrapper<UploadRecord>()
                        .eq(UploadRecord::getTarget, record.getId())
                        .eq(UploadRecord::getType, WY_ALARM_TYPE_UPLOAD_TYPE)));
        if (count > 0) {
            log.info("wy alarm has already push, taskRecordId:{}, type:{}", record.getId(), WY_ALARM_TYPE_UPLOAD_TYPE);
            return;
        }

        Integer cycleNum = taskConfig.getAlarmOccurCycleMum();
        // The assert runs only with JVM assertions enabled; the config query in pushData already
        // required alarmOccurCycleMum above Constants.ZERO.
        assert cycleNum > Constants.ZERO;
        // 取最近 cycleNum 条任务记录，全部失效且结束时间晚于上次预警时间才需要预警
        String latestOverTime = warningFeignClient.getLatestOverTime(taskConfig.getId()).getData();
        // When the warning service returns no time, TimeUtils.EPOCH_SECOND is used as the lower
        // bound instead.
        LocalDateTime latestTime = Optional.ofNullable(latestOverTime)
                .map(TimeUtils::toLocalDateTime)
                .orElse(TimeUtils.EPOCH_SECOND);
        // Takes the cycleNum newest records of the same config and business type created no later
        // than this one, this record included, newest first; the row limit is appended as raw SQL
        // through last().
        List<TaskRecord> recentTaskRecords = taskRecordService.list(new LambdaQueryWrapper<TaskRecord>()
                .eq(TaskRecord::getBusinessTypeId, wyType.getId())
                .eq(TaskRecord::getTaskConfigId, record.getTaskConfigId())
                .le(TaskRecord::getCreateTime, record.getCreateTime())
                .eq(TaskRecord::getType, 1)
                .orderByDesc(TaskRecord::getCreateTime)
                .last(String.format(" limit %s", cycleNum)));
        // Example: with cycleNum 3 and three rows that are all SX and ended after latestTime, an
        // alarm is sent. If only two rows exist the size check fails; if any row is in another
        // state or ended at or before latestTime, no alarm is sent.
        boolean needAlarm = Objects.equals(cycleNum, recentTaskRecords.size()) &&
                StreamUtils.allMatch(recentTaskRecords, t -> Objects.equals(t.getState(), TaskRecordStateEnum.SX.getCode())
                        && t.getEndTime().isAfter(latestTime));
        if (!needAlarm) {
            log.info("not need alarm from taskId:{}", record.getId());
            return;
        }

        Collection<FacilityDTO> miningAreas = jcssManagerService.getMiningArea(tenantIdHolder.get());
        Map<String, String> miningAreaIdToNameMap = StreamUtils.toMap(miningAreas, FacilityDTO::getId, FacilityDTO::getName);

        // The description carries the end time, the task name and cycleNum.
        String description = String.format("%s%s%s个周期未进行巡查", TimeUtils.format(record.getEndTime()), record.getName(), cycleNum);
        WarningReceiveRecordReq payload = WarningReceiveRecordReq.builder()
                .source(ALARM_SOURCE_TYPE)
                .status(1)
                .dataTime(TimeUtils.format(record.getEndTime()))
                .description(description)
                .taskName(record.getName())
                .taskConfigId(taskConfig.getId().toString())
                .cycleNum(cycleNum)
                .businessType(2)
                .businessId(record.getId().toString())
                .miningAreaId(record.getMiningAreaId())
                .location(miningAreaIdToNameMap.get(record.getMiningAreaId()))
                .build();
        MessageBuilder<?> messageBuilder = MessageBuilder.withPayload(payload);
        // Same send-then-record pattern as tryPushFinished: only a successful send saves the
        // UploadRecord that blocks later pushes of this record.
        rocketMqTemplate.asyncSend(
                warnTopic,
                messageBuilder.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build(),
                new SendCallback() {
                    @Override
                    public void onSuccess(SendResult sendResult) {
                        uploadRecordService.save(UploadRecord.builder()
                                .type(WY_ALARM_TYPE_UPLOAD_TYPE)
                                .status(UploadRecordStatusEnum.SUCCEED.getValue())
                                .target(record.getId().toString())
                                .build());
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        log.error("send finish mq fail, taskId:{}, payload:{}", record.getId(), payload, throwable);
                    }
                });
    }
}
