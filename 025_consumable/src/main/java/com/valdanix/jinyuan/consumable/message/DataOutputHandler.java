package com.valdanix.jinyuan.consumable.message;

import org.springframework.cloud.stream.annotation.Output;
import org.springframework.messaging.MessageChannel;

/**
 *
 * 功能： 消息输出通道定义
 */
public interface DataOutputHandler {

    /**
     * Binding name; Spring Cloud Stream looks up this channel's destination settings under
     * spring.cloud.stream.bindings with this key.
     */
    String OUTPUT_CONSUMABLE_REVOKE_DATA = "outputConsumableRevokeData";

    /**
     * 撤销消耗数据
     */
    @Output(OUTPUT_CONSUMABLE_REVOKE_DATA)
    MessageChannel outputConsumableRevokeData();

}
