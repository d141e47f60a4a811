/*
 * Spring configuration that builds a sample Kafka listener from two bound property classes. The
 * listener bean is created only when the property sample.kafka.consumer.groupId is set. It gets
 * the Spring Boot Kafka settings and a regex compiled from the configured topics, so one listener
 * can follow every topic whose name matches.
 */
package com.valdanix.jinyuan.flow.scheduler.consumer;

import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
@EnableConfigurationProperties({SampleConsumerProperties.class, SampleKafkaProperties.class})
public class SampleConsumerBean {
    private static final Logger LOGGER = LoggerFactory.getLogger(SampleConsumerBean.class);
    @Autowired
    private SampleConsumerProperties consumerProperties;
    @Autowired
    private SampleKafkaProperties kafkaProperties;

    @Bean
    @ConditionalOnProperty("sample.kafka.consumer.groupId")
    public SampleKafkaListener procConsumer() {
        LOGGER.info(">>>>> init consumer for sample");
        // Pattern.compile throws PatternSyntaxException on a malformed topics value, and bean
        // creation then fails.
        return new SampleKafkaListener(kafkaProperties.getKafka(), Pattern.compile(consumerProperties.getTopics()));
    }
}
