/*
 * Consumes AR alarm messages from Kafka through Spring Cloud Stream's functional model. The
 * kafkaArAlarmInput bean adapts each incoming message to handleKafkaInput. That method parses the
 * JSON payload into a MessageContent and stores it through the alarm record service under the
 * tenant from TenantIdHolder.
 */
package com.valdanix.jinyuan.warning.scheduler.scs;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdanix.jinyuan.warning.dto.ar.MessageContent;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.TenantIdHolder;

import jakarta.annotation.Resource;

import java.util.function.Consumer;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.messaging.Message;

@Slf4j
@Configuration
public class ScsListener {

    @Resource
    AiAlarmRecordService aiAlarmRecordService;
    @Resource
    TenantIdHolder tenantIdHolder;

    /**
     * Binds channel InputHandler.KAFKA_AR_ALARM_INPUT (binding kafkaArAlarmInput-in-0 in application.yml).
     */
    @Bean(InputHandler.KAFKA_AR_ALARM_INPUT)
    public Consumer<Message<String>> kafkaArAlarmInput() {
        return this::handleKafkaInput;
    }

    /**
     * Parses an AR alarm message payload and hands it to the alarm record service for the current tenant.
     */
    public void handleKafkaInput(Message<String> message) {
        log.info("consume kafka message:{}", JSON.toJSONString(message));
        log.info("consume kafka message type:{}", message.getPayload().getClass().getName());
        // Parsing uses fastjson; a malformed payload throws here, so the service is never called
        // and the error goes back to the binder.
        MessageContent content = JSONObject.parseObject(message.getPayload().toString(), MessageContent.class);
        // The tenant is looked up at the time each message is handled.
        aiAlarmRecordService.accept(tenantIdHolder.get(), content);
    }
}
