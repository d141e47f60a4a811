package com.valdanix.jinyuan.warning.message;

import org.springframework.messaging.MessageChannel;

/**
 * Outbound channel of received AI warning data, processed by AiWarningDataListener.
 */
public interface AiDataOutputHandler {

    /**
     * Spelled the same as the channel method below.
     */
    String OUTPUT_ORIGINAL_AI_WARNING_DATA = "outputOriginalAiWarningData";

    MessageChannel outputOriginalAiWarningData();
}
