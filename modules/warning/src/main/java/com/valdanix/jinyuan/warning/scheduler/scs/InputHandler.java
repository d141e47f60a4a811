/*
 * Names the AR alarm Kafka input and declares its channel accessor.
 */
package com.valdanix.jinyuan.warning.scheduler.scs;

import org.springframework.messaging.SubscribableChannel;

public interface InputHandler {
    String KAFKA_AR_ALARM_INPUT = "kafkaArAlarmInput";

    SubscribableChannel kafkaInputChannel();
}
