/*
 * Exposes read-only monitoring-panel queries. The mining-area introduction, real-time inlet/outlet
 * water, latest outlet-quality predictions and dosing models go through
 * MonitorWarnPanelQueryService. Instrument real-time readings go through PanelPointConfService.
 * Each handler binds its request parameters, delegates with no further logic and wraps the service
 * result in a success RestResponse.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.cockpit.JkInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionRecordResDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.InstrumentRealInfoRes;
import com.valdanix.jinyuan.data.service.MonitorWarnPanelQueryService;
import com.valdanix.jinyuan.data.service.PanelPointConfService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/monitor_warn_panel_query")
@Tag(name = "监测预警面板数据查询")
public class MonitorWarnPanelQueryController {

    @Resource
    private MonitorWarnPanelQueryService monitorWarnPanelQueryService;

    @Resource
    private PanelPointConfService panelPointConfService;

    @Operation(summary = "矿区介绍")
    @GetMapping(value = "query_miningArea_introduce")
    public RestResponse<String> queryMiningAreaIntroduce(@RequestParam(name = "miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(monitorWarnPanelQueryService.queryMiningAreaIntroduce(miningAreaId));
    }

    @Operation(summary = "进出水实时监测")
    @GetMapping(value = "query_inout_water_real")
    public RestResponse<JkInoutWaterRealRes> queryInoutWaterReal(@Parameter(description = "矿区ID") @RequestParam(name = "miningAreaId") String miningAreaId,
                                                                 @Parameter(description = "生产线ID") @RequestParam(name = "productLineId") String productLineId) {
        // Both the mining area and the production line are required and passed in that order; the
        // service receives them as strings exactly as sent.
        return RestResponse.newSuccess(monitorWarnPanelQueryService.queryInoutWaterReal(miningAreaId, productLineId));
    }

    @Operation(summary = "出水水质预测")
    @GetMapping(value = "latest_prediction_record")
    public RestResponse<List<DosingPredictionRecordResDTO>> latestPredictionRecord(
            @Parameter(description = "产线ID") @RequestParam(name = "productLineId") String productLineId) {
        // The list for the production line is returned as the service builds it; this handler
        // neither filters nor sorts it.
        List<DosingPredictionRecordResDTO> data = monitorWarnPanelQueryService.latestPredictionRecord(productLineId);
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "加药模型")
    @GetMapping(value = "query_dosage_model")
    public RestResponse<List<DosingPredictionControlResDTO>> queryDosageModel(@Parameter(description = "产线ID") @RequestParam(name = "productLineId") String productLineId) {
        // Same single-parameter delegation as the prediction query, keyed by production line ID,
        // with the service's list returned as is.
        List<DosingPredictionControlResDTO> data = monitorWarnPanelQueryService.queryDosageModel(productLineId);
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "获取仪表实时数据")
    @GetMapping("get_real_data")
    public RestResponse<List<InstrumentRealInfoRes>> getRealData(
            @Schema(description = "工艺单元Code") @RequestParam(value = "code", required = false) String code,
            HttpServletRequest request) {
        return RestResponse.newSuccess(panelPointConfService.getRealData(code));
    }


}
