/*
 * Sample listener that starts consuming as soon as it is constructed and accepts every record
 * after logging its topic and value.
 */
package com.valdanix.jinyuan.ai.scheduler.consumer;

import com.valdanix.jinyuan.ai.scheduler.kafka.AbstractKafkaListener;

import java.util.regex.Pattern;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.autoconfigure.kafka.KafkaProperties;

public class SampleKafkaListener extends AbstractKafkaListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(SampleKafkaListener.class);

    public SampleKafkaListener(KafkaProperties kafkaProperties, Pattern topicPattern){
        super(kafkaProperties, topicPattern);
        try {
            // Starting here means consumption begins while the bean is being built. A start
            // failure is logged and not rethrown, so bean creation still succeeds.
            this.start();
        }catch (Exception e){
            LOGGER.error("start hit exception:" + e.toString(), e);
        }
    }

    @Override
    protected boolean handleMessage(ConsumerRecord<String, String> record) {
        try {
            LOGGER.info("topic:{}, value:{}", record.topic(), record.value());
            // Returning true means that, when commits are manual, each record's offset gets
            // committed.
            return true;
        }catch (Exception e){
            LOGGER.error("handleMessage exception:" + e.toString(), e);
            return false;
        }
    }

}
