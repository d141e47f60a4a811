/*
 * Supplies the warn output channel: each message sent through it goes synchronously to the
 * RocketMQ topic named by the topic.warn property.
 */
package com.valdanix.jinyuan.data.scheduler.message;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.MessageChannel;
import org.springframework.stereotype.Component;

/**
 * 数据服务的输出通道: 报警数据发往RocketMQ的topic.warn(预警服务接收其他服务报警的主题)
 */
@Component
public class DataChannels implements DataOutputHandler {

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    @Value("${topic.warn}")
    private String warnTopic;

    @Override
    public MessageChannel outputWarnDeal() {
        // The timeout argument is ignored; the send counts as successful whenever syncSend returns
        // a result.
        return (message, timeout) -> rocketMQTemplate.syncSend(warnTopic, message) != null;
    }
}
