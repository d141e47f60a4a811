/*
 * Offers two endpoints over flow-instrument reset records under /instrument_flow_reset. One looks
 * records up through InstrumentFlowResetService using validated query parameters. The other turns
 * a validated body into an InstrumentFlowReset entity and saves it.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentResetRequest;
import com.valdanix.jinyuan.equipment.domain.InstrumentFlowReset;
import com.valdanix.jinyuan.equipment.service.InstrumentFlowResetService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.BeanUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/instrument_flow_reset")
@Tag(name = "流量仪表重置服务")
public class InstrumentFlowResetController {

    @Resource
    private InstrumentFlowResetService instrumentFlowResetService;

    @Operation(summary = "获取仪表重置数据")
    @GetMapping("get_by_code_and_time")
    public RestResponse<List<InstrumentResetDTO>> getByCodeAndTime(@ParameterObject @Validated InstrumentResetRequest req) {
        // The request is bound from query parameters and validated before the service is called.
        return RestResponse.newSuccess(instrumentFlowResetService.getByCodeAndTime(req));
    }

    @Operation(summary = "新增记录")
    @PostMapping("add_record")
    public RestResponse<Boolean> addRecord(@RequestBody @Validated InstrumentResetDTO req) {
        // A new entity is filled by copying properties with matching names and compatible types
        // from the DTO. Entity fields with no counterpart keep their defaults, and the save result
        // is returned as the Boolean body.
        InstrumentFlowReset instrumentFlowReset = new InstrumentFlowReset();
        BeanUtils.copyProperties(req, instrumentFlowReset);
        return RestResponse.newSuccess(instrumentFlowResetService.save(instrumentFlowReset));
    }
}
