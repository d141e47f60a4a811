package com.valdanix.jinyuan.consumable.message;

import org.springframework.messaging.MessageChannel;

/**
 *
 * 功能： 消息输出通道定义
 */
public interface DataOutputHandler {

    /**
     * Channel name.
     */
    String OUTPUT_CONSUMABLE_REVOKE_DATA = "outputConsumableRevokeData";

    /**
     * 撤销消耗数据
     */
    MessageChannel outputConsumableRevokeData();

}
