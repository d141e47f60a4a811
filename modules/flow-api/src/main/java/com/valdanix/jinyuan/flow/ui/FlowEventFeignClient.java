package com.valdanix.jinyuan.flow.ui;

import com.valdanix.jinyuan.flow.api.EventInfoDTO;
import com.valdanix.jinyuan.flow.api.FlowEventStatsDto;
import com.valdanix.jinyuan.flow.api.MedicamentReturnInfoDTO;
import com.valdanix.jinyuan.flow.api.RestResponse;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;
import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 流程事件服务的feign调用
 */
@FeignClient(name = "jinyuan-flow-webboot", fallback = FlowEventFallCallback.class)
public interface FlowEventFeignClient {

    /**
     * 事件统计
     *
     * @param businessDay 业务时间
     * @return RestResponse<List<FlowEventStatsDto>>
     */
    @GetMapping("/event/stats")
    RestResponse<List<FlowEventStatsDto>> flowEventStats(@RequestParam("businessDay") LocalDate businessDay);

    /**
     * @param eventIds      事件ids
     * @param businessIds   业务ids
     * @param businessType  业务类型
     */
    @GetMapping("/event/get_event_by_ids")
    RestResponse<List<EventInfoDTO>> getEventByIds(@RequestParam(value = "eventIds", required = false) List<Long> eventIds,
                                                   @RequestParam(value = "businessIds", required = false) List<String> businessIds,
                                                   @RequestParam(value = "businessType", required = false) Integer businessType
    );

    /**
     * 返料查询
     * @param outStoreCodes 出库编码
     */
    @GetMapping("/medicamentReturn/query_return_data")
    RestResponse<List<MedicamentReturnInfoDTO>> queryReturnData(@Schema(description = "出库编码") @RequestParam("outStoreCodes") List<String> outStoreCodes);
}
