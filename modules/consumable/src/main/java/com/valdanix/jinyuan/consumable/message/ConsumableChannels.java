/*
 * Output channel that publishes revoke data to the RocketMQ topic named by the
 * topic.consumable-revoke property.
 */
package com.valdanix.jinyuan.consumable.message;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.MessageChannel;
import org.springframework.stereotype.Component;

/**
 * 耗材服务的输出通道: 撤销后受影响的日期发往RocketMQ的topic.consumable-revoke
 */
@Component
public class ConsumableChannels implements DataOutputHandler {

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    @Value("${topic.consumable-revoke}")
    private String revokeTopic;

    @Override
    public MessageChannel outputConsumableRevokeData() {
        // The timeout argument is ignored and the send is synchronous. Success means syncSend
        // returned a result; a failed send surfaces as an exception thrown by the template, not as
        // false.
        return (message, timeout) -> rocketMQTemplate.syncSend(revokeTopic, message) != null;
    }
}
