// Stand-in for the maker's Kafka tool: consumer properties from servers, client id and group id,
// with string keys and values.
package com.valdanix.util.kafka.consumer;

import java.util.HashMap;

public class SimpleConsumerConfig extends HashMap<String, Object> implements IConsumerConfig {

    public SimpleConsumerConfig(String bootstrapServers, String clientId, String groupId) {
        put("bootstrap.servers", bootstrapServers);
        if (clientId != null) {
            put("client.id", clientId);
        }
        put("group.id", groupId);
        put("key.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
        put("value.deserializer", "org.apache.kafka.common.serialization.StringDeserializer");
    }
}
