/*
 * Implements DataOutputHandler on top of StreamBridge. Each getter returns a MessageChannel lambda
 * that sends to the binding named by the matching constant.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import jakarta.annotation.Resource;

import org.springframework.cloud.stream.function.StreamBridge;
import org.springframework.messaging.MessageChannel;
import org.springframework.stereotype.Component;

/**
 * The outbound channels of DataOutputHandler: each sends to the binding of the same name
 * (destinations in application.yml).
 */
@Component
public class DataOutputConfig implements DataOutputHandler {

    @Resource
    private StreamBridge streamBridge;

    @Override
    public MessageChannel outputUpChainNotice() {
        // The timeout argument is ignored, and send returns StreamBridge's boolean result. A new
        // channel object is created on every call.
        return (message, timeout) -> streamBridge.send(OUTPUT_UP_CHAIN_NOTICE, message);
    }

    @Override
    public MessageChannel outputReCalculateNotice() {
        return (message, timeout) -> streamBridge.send(OUTPUT_RECALCULATE_NOTICE, message);
    }

    @Override
    public MessageChannel outputModifyDataNotice() {
        return (message, timeout) -> streamBridge.send(OUTPUT_MODIFY_DATA_NOTICE, message);
    }
}
