/*
 * Binds everything under sample.kafka to a Spring Boot KafkaProperties, so the sample consumer's
 * connection is configured like spring.kafka.* but kept apart from it.
 */
package com.valdanix.jinyuan.ai.scheduler.consumer;

import lombok.Data;

import org.springframework.boot.autoconfigure.kafka.KafkaProperties;
import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 示例消费者的 Kafka 连接设置：sample.kafka.*（同 spring.kafka.* 的写法）
 */
@Data
@ConfigurationProperties(prefix = "sample")
public class SampleKafkaProperties {

    /**
     * Created up front so that unset keys keep KafkaProperties defaults instead of leaving kafka
     * null.
     */
    private KafkaProperties kafka = new KafkaProperties();
}
