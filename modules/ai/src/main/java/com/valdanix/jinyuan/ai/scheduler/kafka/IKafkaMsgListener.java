package com.valdanix.jinyuan.ai.scheduler.kafka;

import org.apache.kafka.clients.consumer.ConsumerRecords;

/**
 * Callback contract between the pull loop and a record handler.
 */
public interface IKafkaMsgListener {

    /**
     * method will be invoked for each batch of polled records
     */
    void onProcessAndConfirm(SimpleConsumer consumer, ConsumerRecords<String, String> record);

    /**
     * invoked if a throwable is cast during invoke #onProcessAndConfirm
     * @param throwable
     */
    void onFailed(Throwable throwable);

}
