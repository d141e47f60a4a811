/*
 * Fallback bean for the flow-event Feign client, which names this class in its annotation. Every
 * method ignores its arguments and returns the same static failure result it inherits from the
 * base class. No remote call is made and no default data is built.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.api.EventFlowDTO;
import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.api.EventReqDTO;
import com.valdanix.jinyuan.flow.api.EventResDTO;
import com.valdanix.jinyuan.flow.api.EventSearchDTO;
import com.valdanix.jinyuan.flow.api.FlowEventStatsDto;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;

import java.time.LocalDate;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
public class FlowEventFallCallback extends AbstractClientCallback implements FlowEventFeignClient{
    @Override
    public RestResultDTO<List<FlowEventStatsDto>> flowEventStats(LocalDate businessDay) {
        // The raw-typed constant fits each generic return type through unchecked conversion, so
        // one instance serves all methods.
        return callbackResult;
    }

    @Override
    public RestResultDTO<String> sdkSave(EventReqDTO req) {
        // A save routed here is not performed, so callers must check the result before treating
        // the event as stored.
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<EventInfoDTO>> getEventByIds(List<Long> eventIds, List<String> businessIds, Integer businessType) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<MedicamentReturnInfoDTO>> queryReturnData(List<String> outStoreCodes) {
        return callbackResult;

    }

    @Override
    public RestResultDTO<List<EventFlowDTO>> getEventFlow(String productionLineId, String userId, String tenantId) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<DataStoreDTO<EventResDTO>> sdkAll(Pageable pageable, EventSearchDTO searchReqDTO) {
        // Paging and search arguments are ignored, and no empty page is built.
        return callbackResult;
    }
}
