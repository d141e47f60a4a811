/*
 * Serves read-only GET endpoints for the cockpit dashboard, each passing its request parameters
 * unchanged to CockpitService and wrapping the result in RestResponse.newSuccess. Parameters are
 * required by default, so Spring rejects a request missing any of them before the method body
 * runs. Dates travel as plain strings, and no parsing or range checking happens here. The
 * warning-count endpoint is the one place that builds its own time window rather than taking dates
 * from the caller.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.service.CockpitService;
import com.valdanix.jinyuan.data.support.Constants;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cockpit")
@Tag(name = "综合驾驶舱")
public class CockpitController {

    @Resource
    private CockpitService cockpitService;

    @Operation(summary = "关键指标")
    @GetMapping("query_key_indicators")
    public RestResponse<CockpitKpiRes> queryKeyIndicators(@Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                          @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate,
                                                          @Parameter(description="矿区ID")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds){
        // Spring binds miningAreaIds from repeated or comma-separated values into a Set, so
        // duplicate IDs collapse to one before the service sees them.
        return RestResponse.newSuccess(cockpitService.queryKeyIndicators(startDate, endDate, miningAreaIds));
    }

    @Operation(summary = "进出水实时监测")
    @GetMapping("query_inout_water_real")
    public RestResponse<CockpitInoutWaterRealRes> queryInoutWaterReal(@Parameter(description="矿区ID")@RequestParam(value = "miningAreaId") String miningAreaId,
                                                                      @Parameter(description="生产线ID")@RequestParam(value = "productLineId") String productLineId){
        // Takes one mining area and one product line as single strings, unlike the set-based
        // endpoints around it.
        return RestResponse.newSuccess(cockpitService.queryInoutWaterReal(miningAreaId, productLineId));
    }


    @Operation(summary = "进出水实时监测(根据sds实时获取)")
    @GetMapping("query_inout_water_real_sds")
    public RestResponse<CockpitInoutWaterRealRes> queryInoutWaterRealSds(@Parameter(description="矿区ID")@RequestParam(value = "miningAreaId") String miningAreaId,
                                                                      @Parameter(description="生产线ID")@RequestParam(value = "productLineId") String productLineId) throws ExecutionException, InterruptedException, TimeoutException {
        // The checked exceptions declared here are not caught, so a failed, interrupted or
        // timed-out lookup in the service propagates to Spring's exception handling instead of
        // producing a success response.
        return RestResponse.newSuccess(cockpitService.queryInoutWaterRealSds(miningAreaId, productLineId));
    }


    @Operation(summary = "今日运行台账")
    @GetMapping("query_running_standing_book")
    public RestResponse<List<CockpitStandingBookRes>> queryRunningStandingBook(@Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds,
                                                                               @Parameter(description="多个生产线逗号隔开")@RequestParam(value = "productLineIds") String productLineIds){
        // productLineIds arrives as one raw string and any comma splitting is left to the service,
        // while miningAreaIds is already bound to a Set.
        return RestResponse.newSuccess(cockpitService.queryRunningStandingBook(miningAreaIds, productLineIds));
    }


    @Operation(summary = "态势感知")
    @GetMapping("query_situational_awareness")
    public RestResponse<List<DataListRes>> querySituationalAwareness(@Parameter(description="标识 1.驾驶舱 2.监控预警专题 3统计分析专题")@RequestParam(value = "sign") Integer sign,
                                                                     @Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds,
                                                                     @Parameter(description="生产线")@RequestParam(value = "productLineIds") Set<String> productLineIds,
                                                                     @Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                                     @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate){
        // sign is forwarded without checking that it is one of the documented values 1, 2 or 3.
        return RestResponse.newSuccess(cockpitService.querySituationalAwareness(sign, miningAreaIds, productLineIds, startDate, endDate));
    }


    @Operation(summary = "态势概览")
    @GetMapping("overview_of_situation")
    public RestResponse<List<DataListRes>> overviewOfSituation(@Parameter(description="矿区ID")@RequestParam(value = "miningAreaId") String miningAreaId){
        // Takes a single area ID rather than a set of them.
        return RestResponse.newSuccess(cockpitService.overviewOfSituation(miningAreaId));
    }


    @Operation(summary = "驾驶舱-报警总数")
    @GetMapping("query_warning_num")
    public RestResponse<CockpitWarningNumRes> queryWarningNum(@Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds) {
        // The window opens at midnight six days ago, so together with today it spans seven
        // calendar days; for example, a call at 10:30 on the 15th gives a start of 00:00 on the
        // 9th. Both times come from LocalDateTime.now(), which uses the server's default time
        // zone.
        String startTime = Constants.DF.format(LocalDateTime.now().minusDays(6).with(LocalTime.MIN));
        // The end is the current moment, not the end of today, so the latest day is only partly
        // covered.
        String endTime =Constants.DF.format(LocalDateTime.now());
        return RestResponse.newSuccess(cockpitService.queryWarningNum(startTime, endTime, miningAreaIds));
    }

    @Operation(summary = "驾驶舱-报警统计")
    @GetMapping("query_warning_total")
    public RestResponse<List<CockpitWarningTotalRes>> queryWarningTotal(@Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                                        @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate,
                                                                        @Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds) {
        // Unlike queryWarningNum, the range here comes from the caller's startDate and endDate.
        return RestResponse.newSuccess(cockpitService.queryWarningTotal(startDate, endDate, miningAreaIds));
    }

    @Operation(summary = "驾驶舱-报警统计类型-柱状图")
    @GetMapping("query_warning_total_by_time")
    public RestResponse<List<ChartRes>> queryWarningTotalByTime(@Parameter(description="开始时间 格式yyyy-MM-dd")@RequestParam(value = "startDate") String startDate,
                                                                @Parameter(description="结束时间 格式yyyy-MM-dd")@RequestParam(value = "endDate") String endDate,
                                                                @Parameter(description="矿区")@RequestParam(value = "miningAreaIds") Set<String> miningAreaIds) {
        // Same inputs as queryWarningTotal, but the service returns a list of ChartRes instead of
        // warning totals.
        return RestResponse.newSuccess(cockpitService.queryWarningTotalByTime(startDate, endDate, miningAreaIds));
    }
}
