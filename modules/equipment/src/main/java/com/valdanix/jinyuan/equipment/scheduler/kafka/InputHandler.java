/*
 * Declares the names of two Kafka input channels and their channel accessors, one for past SDS
 * data and one for live SDS data.
 */
package com.valdanix.jinyuan.equipment.scheduler.kafka;

import org.springframework.messaging.SubscribableChannel;

/**
 * kafka输入监听处理器
 **/
public interface InputHandler {
    /**
     * kafka的输入通道名称
     */
    String PAST_SDS_DATA = "inputPastSdsDatal";

    /**
     * PushFixedValToSdsListener uses this as the bean name of its live SDS consumer.
     */
    String SDS_DATA = "inputSdsData";

    /**
     * kafka的输入通道，用于消费数据
     * @return channel
     */
    SubscribableChannel pastSdsDataInputChannel();

    /**
     * 输入通道，用于监听sds中台过来的数据
     * @return channel
     */
    SubscribableChannel sdsDataInputChannel();
}
