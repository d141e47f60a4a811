/*
 * Consumes WarningReceiveRecordReq messages from the AI warning topic, which
 * WarningDataChannels.outputOriginalAiWarningData sends to. It hands each message to
 * WarningReceiveDataServiceImpl.dealAiWarnRealData.
 */
package com.valdanix.jinyuan.warning.message;

import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.service.impl.WarningReceiveDataServiceImpl;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.springframework.stereotype.Component;

/**
 * Processes the AI warning data of the topic.ai-warn topic.
 */
@Component
@RocketMQMessageListener(topic = "${topic.ai-warn}", consumerGroup = "${spring.application.name}-ai-warn")
public class AiWarningDataListener implements RocketMQListener<WarningReceiveRecordReq> {

    /**
     * The concrete implementation class is injected, not an interface.
     */
    @Resource
    private WarningReceiveDataServiceImpl warningReceiveDataService;

    @Override
    public void onMessage(WarningReceiveRecordReq message) {
        // Any exception thrown here reaches the RocketMQ consumer, which treats the message as
        // failed.
        warningReceiveDataService.dealAiWarnRealData(message);
    }
}
