package com.valdanix.jinyuan.consumable.message;

import org.springframework.cloud.stream.annotation.EnableBinding;

/**
 * Registers the output channels declared in DataOutputHandler with Spring Cloud Stream.
 */
@EnableBinding(DataOutputHandler.class)
public class DataOutputConfig {
}
