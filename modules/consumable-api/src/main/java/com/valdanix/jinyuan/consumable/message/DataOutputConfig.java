package com.valdanix.jinyuan.consumable.message;

/**
 * The output channels are declared in DataOutputHandler; the service supplies the bean that sends on them.
 */
public class DataOutputConfig {
}
