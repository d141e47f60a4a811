/*
 * Holds the inbound channel names. DataInputConfig uses the two constants as its Consumer bean
 * names, which fixes the names of their bindings.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import org.springframework.messaging.SubscribableChannel;

public interface DataInputHandler {
    String INPUT_UP_CHAIN_NOTICE = "inputUpChainNotice";

    String INPUT_FLOW_REAL_DATA = "inputFlowRealData";


    /**
     * input 上链消息监听
     *
     * @return SubscribableChannel
     */
    SubscribableChannel inputUpChainNotice();

    /**
     * input 实时流量数据监听
     *
     * @return SubscribableChannel
     */
    SubscribableChannel inputFlowRealData();

}
