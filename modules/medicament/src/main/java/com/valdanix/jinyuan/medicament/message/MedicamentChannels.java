/*
 * Output channel that publishes stock-change messages synchronously to the RocketMQ topic named by
 * the topic.medicament-upd property.
 */
package com.valdanix.jinyuan.medicament.message;

import jakarta.annotation.Resource;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.MessageChannel;
import org.springframework.stereotype.Component;

/**
 * 药剂服务的输出通道: 出入库变更后受影响的日期发往RocketMQ的topic.medicament-upd
 */
@Component
public class MedicamentChannels implements DataOutputHandler {

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    @Value("${topic.medicament-upd}")
    private String updTopic;

    @Override
    public MessageChannel outputMedicamentUpdData() {
        // Returns a new lambda channel on each call. Its send blocks on a synchronous RocketMQ
        // send and reports true when syncSend returns a result.
        return (message, timeout) -> rocketMQTemplate.syncSend(updTopic, message) != null;
    }
}
