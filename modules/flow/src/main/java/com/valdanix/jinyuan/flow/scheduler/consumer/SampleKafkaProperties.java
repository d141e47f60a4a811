/*
 * Binds a full Spring Boot KafkaProperties tree under sample.kafka, so this consumer gets its own
 * servers, group and consumer settings apart from spring.kafka.
 */
package com.valdanix.jinyuan.flow.scheduler.consumer;

import lombok.Data;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;

/**
 * 消费者的 Kafka 连接配置，配置项 sample.kafka.*（与 spring.kafka.* 同形）
 */
@Data
@ConfigurationProperties(prefix = "sample")
public class SampleKafkaProperties {
    /**
     * Created up front so binding fills an existing object and unset keys keep the KafkaProperties
     * defaults.
     */
    @NestedConfigurationProperty
    private KafkaProperties kafka = new KafkaProperties();
}
