/*
 * Registers a Kafka listener bean from two bound property classes: the Kafka client settings and a
 * topic expression that is compiled as a regular expression.
 */
package com.valdanix.jinyuan.ai.scheduler.consumer;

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
    @ConditionalOnProperty(name = "sample.kafka.consumer.groupId")
    public SampleKafkaListener procConsumer() {
        LOGGER.info(">>>>> init consumer for sample");
        return new SampleKafkaListener(kafkaProperties.getKafka(), Pattern.compile(consumerProperties.getTopics()));
    }

}
