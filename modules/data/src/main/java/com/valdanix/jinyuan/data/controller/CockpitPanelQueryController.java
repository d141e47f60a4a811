/*
 * Serves GET endpoints for dashboard panel data, each forwarding its parameters unchanged to
 * CockpitPanelQueryService and wrapping the result in RestResponse.newSuccess. Several endpoints
 * mirror CockpitController's but take different inputs. miningAreaIds is optional for basic info,
 * asset totals and situational awareness, and the warning count takes no parameters at all. The
 * controller keeps no state besides the injected service.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitBasicInfoRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PatrolTotalDTO;
import com.valdanix.jinyuan.data.service.CockpitPanelQueryService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Set;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cockpit_panel_query")
@Tag(name = "驾驶舱面板数据查询")
public class CockpitPanelQueryController {

    @Resource
    private CockpitPanelQueryService cockpitPanelQueryService;

    @Operation(summary = "基础信息")
    @GetMapping("query_basic_info")
    public RestResponse<CockpitBasicInfoRes> queryBasicInfo(@RequestParam(value = "miningAreaIds",required = false) Set<String> miningAreaIds){
        // With required = false, a request without miningAreaIds passes null to the service rather
        // than an empty set.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryBasicInfo(miningAreaIds));
    }

    @Operation(summary = "系统介绍")
    @GetMapping("query_system_introduce")
    public RestResponse<String> querySystemIntroduce(){
        // Takes no input; the text returned is whatever the service provides.
        return RestResponse.newSuccess(cockpitPanelQueryService.querySystemIntroduce());
    }

    @Operation(summary = "资产统计")
    @GetMapping("query_asset_total")
    public RestResponse<List<DataListRes>> queryAssetTotal(@RequestParam(value = "miningAreaIds",required = false) Set<String> miningAreaIds){
        // miningAreaIds may be null here too, as in queryBasicInfo.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryAssetTotal(miningAreaIds));
    }

    @Operation(summary = "关键指标")
    @GetMapping("query_key_indicators")
    public RestResponse<CockpitKpiRes> queryKeyIndicators(@Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                          @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate,
                                                          @Parameter(description="矿区ID")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds){
        // All three parameters are required here, unlike the optional area filter on the
        // neighbouring endpoints, and the dates stay unparsed strings.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryKeyIndicators(startDate, endDate, miningAreaIds));
    }

    @Operation(summary = "态势概览")
    @GetMapping("query_situational_awareness")
    public RestResponse<List<DataListRes>> querySituationalAwareness(@Parameter(description="标识 1.驾驶舱 2.监控预警专题 3统计分析专题")@RequestParam(value = "sign") Integer sign,
                                                                     @Parameter(description="矿区")@RequestParam(value = "miningAreaIds",required = false) Set<String> miningAreaIds,
                                                                     @Parameter(description="生产线")@RequestParam(value = "productLineIds") Set<String> productLineIds,
                                                                     @Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                                     @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate){
        // miningAreaIds is optional but productLineIds is required, so a request may omit areas
        // yet must name product lines; sign is forwarded unchecked.
        return RestResponse.newSuccess(cockpitPanelQueryService.querySituationalAwareness(sign, miningAreaIds, productLineIds, startDate, endDate));
    }

    @Operation(summary = "进出水实时监测")
    @GetMapping("query_inout_water_real")
    public RestResponse<CockpitInoutWaterRealRes> queryInoutWaterReal(@Parameter(description="矿区ID")@RequestParam(value = "miningAreaId") String miningAreaId,
                                                                      @Parameter(description="生产线ID")@RequestParam(value = "productLineId") String productLineId){
        // Accepts exactly one mining area and one product line, and both are required.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryInoutWaterReal(miningAreaId, productLineId));
    }

    @Operation(summary = "今日运行台账")
    @GetMapping("query_running_standing_book")
    public RestResponse<List<CockpitStandingBookRes>> queryRunningStandingBook(@Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds,
                                                                               @Parameter(description="多个生产线逗号隔开")@RequestParam(value = "productLineIds") String productLineIds){
        // productLineIds is a single raw string here, whereas miningAreaIds binds to a Set;
        // splitting the string is left to the service.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryRunningStandingBook(miningAreaIds, productLineIds));
    }

    @Operation(summary = "报警总数")
    @GetMapping("query_warning_num")
    public RestResponse<CockpitWarningNumRes> queryWarningNum() {
        // No time window or area filter is passed, unlike CockpitController.queryWarningNum, which
        // builds a seven-day range itself; any range applied is decided inside the service.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryWarningNum());
    }

    @Operation(summary = "报警统计")
    @GetMapping("query_warning_total")
    public RestResponse<List<CockpitWarningTotalRes>> queryWarningTotal(@Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                                        @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate,
                                                                        @Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds) {
        // The range and the areas all come from the caller and are all required.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryWarningTotal(startDate, endDate, miningAreaIds));
    }

    @Operation(summary = "巡检数量统计")
    @GetMapping("query_patrol_total")
    public RestResponse<PatrolTotalDTO> queryPatrolTotal() {
        // Takes no parameters and returns a single PatrolTotalDTO.
        return RestResponse.newSuccess(cockpitPanelQueryService.queryPatrolTotal());
    }
}
