/*
 * Supplies the responses Feign returns for FlowEventFeignClient when a call to the flow service
 * fails or its circuit breaker is open. Each method ignores its arguments and returns the same
 * shared failure response from the base class.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.api.FlowEventStatsDto;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;
import com.valdanix.jinyuan.flow.api.RestResponse;

import java.time.LocalDate;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so Feign can find the fallback class named on the client interface.
 */
@Component
public class FlowEventFallCallback extends AbstractClientCallback implements FlowEventFeignClient {
    @Override
    public RestResponse<List<FlowEventStatsDto>> flowEventStats(LocalDate businessDay) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<EventInfoDTO>> getEventByIds(List<Long> eventIds, List<String> businessIds, Integer businessType) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<MedicamentReturnInfoDTO>> queryReturnData(List<String> outStoreCodes) {
        return callbackResult;
    }
}
