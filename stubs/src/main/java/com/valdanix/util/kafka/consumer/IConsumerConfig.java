// Stand-in for the maker's Kafka tool: the properties a consumer is built from.
package com.valdanix.util.kafka.consumer;

import java.util.Map;

public interface IConsumerConfig extends Map<String, Object> {
}
