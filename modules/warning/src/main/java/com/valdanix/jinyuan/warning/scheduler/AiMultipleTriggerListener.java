/*
 * Handles each published WarningRecordData event by asking AiAlarmRecordService to update the AI
 * warning's multiple-trigger flag, and logs how long that took; @Async lets it run off the
 * publisher's thread where Spring async support is enabled.
 */
package com.valdanix.jinyuan.warning.scheduler;

import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.event.EventListener;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Component;

/**
 * ai新数据多次触发标识监听
 */
@Slf4j
@Component
public class AiMultipleTriggerListener {

    @Resource
    private AiAlarmRecordService aiAlarmRecordService;

    @Async
    @EventListener
    public void handleAiDataEvent(WarningRecordData dto) {
        // If the service call throws, the closing timing log is never written.
        long s = System.currentTimeMillis();
        log.info("【进行ai新数据多次触发标识】");
        aiAlarmRecordService.updateAIWarningMultipleTrigger(dto);
        log.info("【ai新数据多次触发标识】结束！处理时间：" + (System.currentTimeMillis() - s) + "ms");
    }
}
