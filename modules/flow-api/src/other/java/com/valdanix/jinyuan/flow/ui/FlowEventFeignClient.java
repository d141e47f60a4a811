/*
 * Declares HTTP calls to the flow service registered under the annotation's name, with that same
 * segment prefixed to every path. Spring Cloud OpenFeign builds the implementation at runtime.
 * Each method maps one endpoint, sends its arguments as query parameters or a body, and wraps the
 * reply in the shared result type. When a call fails and fallbacks are enabled, the named fallback
 * class answers with its fixed failure result.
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

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

@FeignClient(value = "tiexin-flow-webboot", path = "tiexin-flow-webboot",
        fallback = FlowEventFallCallback.class)
public interface FlowEventFeignClient {

    @GetMapping(value = "/event/stats")
    RestResultDTO<List<FlowEventStatsDto>> flowEventStats(@RequestParam("businessDay") LocalDate businessDay);
    /**
     * The request object is serialized into the request body rather than the query string.
     */
    @GetMapping(value = "/event/sdk/save")

    RestResultDTO<String> sdkSave(@RequestBody EventReqDTO req);

    /**
     * Each filter is optional, so any of them may be null. Lists go out as repeated query
     * parameters; for example, ids 1 and 2 become eventIds=1&eventIds=2.
     */
    @GetMapping(value = "/event/get_event_by_ids")
    RestResultDTO<List<EventInfoDTO>> getEventByIds(@RequestParam(value = "eventIds", required = false) List<Long> eventIds
            , @RequestParam(value = "businessIds", required = false) List<String> businessIds
            , @RequestParam(value = "businessType", required = false) Integer businessType);

    /**
     * 查询出入库记录 传出库的流水id
     *
     * @param outStoreCodes outStoreCodes 列表
     */
    @GetMapping(value = "/medicamentReturn/query_return_data")
    RestResultDTO<List<MedicamentReturnInfoDTO>> queryReturnData(
            @Schema(description = "出库编码") @RequestParam("outStoreCodes") List<String> outStoreCodes);

    /**
     * All three identifiers are optional. The Schema description only documents the first one for
     * API docs and does not change the request.
     */
    @GetMapping(value = "/event/sdk/get_event_flow")
    public RestResultDTO<List<EventFlowDTO>> getEventFlow(@Schema(description = "所属水站id")@RequestParam(value = "productionLineId",required = false) String productionLineId
            , @RequestParam(value = "userId",required = false) String userId
            , @RequestParam(value = "tenantId",required = false) String tenantId);

    /**
     * The Pageable and search object have no parameter annotations, so how they are encoded into
     * this GET request depends on the Feign contract and encoder in use.
     */
    @GetMapping(value = "/event/sdk/all")
    RestResultDTO<DataStoreDTO<EventResDTO>> sdkAll(Pageable pageable, EventSearchDTO searchReqDTO);
}
