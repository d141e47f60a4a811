/*
 * Declares the two Consumer beans that Spring Cloud Stream binds to inbound destinations. Up-chain
 * notices are routed to DealMsgService and real-time readings to DealFlowRealDataService.
 */
package com.valdanix.jinyuan.blockchain.service.message;

import com.valdanix.jinyuan.blockchain.dto.request.blockchain.NoticeTimeDTO;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.InstrumentDataReal;

import java.util.function.Consumer;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Binds the inbound channels of DataInputHandler to their handlers (bindings
 * inputUpChainNotice-in-0 and inputFlowRealData-in-0 in application.yml).
 */
@Configuration
public class DataInputConfig {

    /**
     * The bean name is the function name the binding is derived from, so renaming the constant
     * changes the binding. Each payload arrives already converted to NoticeTimeDTO.
     */
    @Bean(DataInputHandler.INPUT_UP_CHAIN_NOTICE)
    public Consumer<NoticeTimeDTO> inputUpChainNotice(DealMsgService dealMsgService) {
        return dealMsgService::queryUpChainData;
    }

    /**
     * Same pattern: each inbound reading is converted to InstrumentDataReal and handed to the flow
     * service.
     */
    @Bean(DataInputHandler.INPUT_FLOW_REAL_DATA)
    public Consumer<InstrumentDataReal> inputFlowRealData(DealFlowRealDataService dealFlowRealDataService) {
        return dealFlowRealDataService::dealFlowRealDataData;
    }
}
