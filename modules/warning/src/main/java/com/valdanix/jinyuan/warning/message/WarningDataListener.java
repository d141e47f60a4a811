/*
 * Consumes WarningReceiveRecordReq messages from the topic.warn topic, which
 * WarningDataChannels.outputOriginalWarningData sends to. It hands each message to
 * WarningReceiveDataServiceImpl.dealWarnRealData, in a consumer group separate from the AI
 * listener's.
 */
package com.valdanix.jinyuan.warning.message;

import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.service.impl.WarningReceiveDataServiceImpl;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.springframework.stereotype.Component;

/**
 * Processes the warning data of the topic.warn topic.
 */
@Component
@RocketMQMessageListener(topic = "${topic.warn}", consumerGroup = "${spring.application.name}-warn")
public class WarningDataListener implements RocketMQListener<WarningReceiveRecordReq> {

    /**
     * The concrete implementation class is injected, not an interface.
     */
    @Resource
    private WarningReceiveDataServiceImpl warningReceiveDataService;

    @Override
    public void onMessage(WarningReceiveRecordReq message) {
        // Any exception thrown here reaches the RocketMQ consumer, which treats the message as
        // failed.
        warningReceiveDataService.dealWarnRealData(message);
    }
}
