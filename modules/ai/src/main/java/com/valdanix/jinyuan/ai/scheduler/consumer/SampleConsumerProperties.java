/*
 * Binds sample.kafka.consumer.group-id and sample.kafka.consumer.topics; per the class comment,
 * topics is one regular expression rather than a list.
 */
package com.valdanix.jinyuan.ai.scheduler.consumer;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 示例消费者：消费组与订阅的主题（正则）
 */
@Data
@ConfigurationProperties(prefix = "sample.kafka.consumer")
public class SampleConsumerProperties {

    private String groupId;

    private String topics;
}
