/*
 * Binds sample.consumer.topics, a single string holding the topic regular expression the consumer
 * subscribes to.
 */
package com.valdanix.jinyuan.flow.scheduler.consumer;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 消费的主题（正则），配置项 sample.consumer.topics
 */
@Data
@ConfigurationProperties(prefix = "sample.consumer")
public class SampleConsumerProperties {
    private String topics;
}
