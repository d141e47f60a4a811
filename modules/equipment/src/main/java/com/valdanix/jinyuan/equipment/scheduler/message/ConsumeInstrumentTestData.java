/*
 * Stores each instrument test record passed to onMessage through the test-data service, then
 * republishes the same object to the topic named by the topic.instrumentReal property. Saving
 * comes first, so if save throws, nothing is forwarded.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;
import com.valdanix.jinyuan.equipment.service.InstrumentDataTestService;

import java.util.concurrent.Executor;

import javax.annotation.Resource;

import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

@Component
@Deprecated
public class ConsumeInstrumentTestData implements RocketMQListener<InstrumentDataTest> {

    @Resource
    private InstrumentDataTestService instrumentDataTestService;

    /**
     * Destination topic for the forwarded records, injected from configuration.
     */
    @Value("${topic.instrumentReal}")
    private String instrumentReal;

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    @Resource(name = "taskExecutor")
    private Executor executor;

    @Override
    public void onMessage(InstrumentDataTest instrumentDataTest) {
        instrumentDataTestService.save(instrumentDataTest);
        MessageBuilder messageBuilder = MessageBuilder.withPayload(instrumentDataTest);
        // The contentType header is set to JSON so the forwarded payload is labelled as JSON for
        // consumers of the destination topic.
        rocketMQTemplate.send(instrumentReal, messageBuilder.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
    }
}
