/*
 * Builds the RocketMQTemplate bean by hand, wiring it to the producer and converter beans already
 * in the context instead of letting the template create its own.
 */
package com.valdanix.jinyuan.patrol.config;

import org.apache.rocketmq.client.producer.DefaultMQProducer;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.apache.rocketmq.spring.support.RocketMQMessageConverter;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class RocketMQConfig {
    /**
     * The template sends through the producer and JSON converter that the RocketMQ starter configures.
     */
    @Bean
    public RocketMQTemplate rocketMQTemplate(DefaultMQProducer producer, RocketMQMessageConverter converter) {
        RocketMQTemplate template = new RocketMQTemplate();
        template.setProducer(producer);
        // The template takes the inner Spring MessageConverter held by the
        // RocketMQMessageConverter, not the wrapper itself.
        template.setMessageConverter(converter.getMessageConverter());
        return template;
    }
}
