/*
 * Kafka listener that only logs each record's topic and value. The constructor hands the settings
 * and topic pattern to AbstractKafkaListener and calls start() at once, so consumption begins as
 * soon as the object is built. A failure to start is logged, not rethrown, so bean creation still
 * succeeds.
 */
package com.valdanix.jinyuan.flow.scheduler.consumer;

import com.valdanix.jinyuan.flow.scheduler.kafka.AbstractKafkaListener;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class SampleKafkaListener extends AbstractKafkaListener {
    private static final Logger LOGGER = LoggerFactory.getLogger(SampleKafkaListener.class);
    public SampleKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern) {
        super(kafkaProperties, topicPattern);
        try {
            start();
        } catch (Exception e) {
            LOGGER.error("start hit exception:" + e.toString(), e);
        }
    }

    @Override
    protected boolean handleMessage(ConsumerRecord<String, String> record) {
        try {
            LOGGER.info("topic:{}, value:{}", record.topic(), record.value());
            // Returns true after logging; false is returned only if logging itself throws.
            return true;
        } catch (Exception e) {
            LOGGER.error("handleMessage exception:" + e.toString(), e);
            return false;
        }
    }

}
