package com.valdanix.jinyuan.warning.message;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.MessageChannel;
import org.springframework.stereotype.Component;

/**
 * The warning data channels: each sends to its RocketMQ topic, topic.warn (the topic other
 * services send their warnings to) and topic.ai-warn.
 */
@Component
public class WarningDataChannels implements DataOutputHandler, AiDataOutputHandler {

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    @Value("${topic.warn}")
    private String warnTopic;

    @Value("${topic.ai-warn}")
    private String aiWarnTopic;

    @Override
    public MessageChannel outputOriginalWarningData() {
        // Sends synchronously and blocks until the broker replies. The timeout argument is not
        // used, and any non-null send result counts as delivered.
        return (message, timeout) -> rocketMQTemplate.syncSend(warnTopic, message) != null;
    }

    @Override
    public MessageChannel outputOriginalAiWarningData() {
        return (message, timeout) -> rocketMQTemplate.syncSend(aiWarnTopic, message) != null;
    }
}
