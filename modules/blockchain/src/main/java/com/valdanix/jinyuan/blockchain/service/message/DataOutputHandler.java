/*
 * Names the three outbound bindings and declares one channel getter per binding. DataOutputConfig
 * implements each getter by sending to the constant of the same name.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import org.springframework.messaging.MessageChannel;

public interface DataOutputHandler {
    String OUTPUT_UP_CHAIN_NOTICE = "outputUpChainNotice";
    /**
     * 重新计算流量通知
     */
    String OUTPUT_RECALCULATE_NOTICE = "outputReCalculateNotice";
    /**
     * 修改数据重新计算流量通知
     */
    String OUTPUT_MODIFY_DATA_NOTICE = "outputModifyDataNotice";

    /**
     * output 上链需求通知
     *
     * @return MessageChannel
     */
    MessageChannel outputUpChainNotice();

    /**
     * Sends to the OUTPUT_RECALCULATE_NOTICE binding.
     */
    MessageChannel outputReCalculateNotice();

    /**
     * Sends to the OUTPUT_MODIFY_DATA_NOTICE binding.
     */
    MessageChannel outputModifyDataNotice();
}
