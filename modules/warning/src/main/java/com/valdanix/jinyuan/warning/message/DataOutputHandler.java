package com.valdanix.jinyuan.warning.message;

import org.springframework.messaging.MessageChannel;

/**
 * Outbound channel of received warning data, processed by WarningDataListener.
 */
public interface DataOutputHandler {

    String OUTPUT_ORIGINAL_WARNING_DATA = "outputOriginalWarningData";

    MessageChannel outputOriginalWarningData();
}
