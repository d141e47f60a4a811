/*
 * Exposes the read-only endpoints behind the real-time alarm panel of the cockpit, each of which
 * binds query parameters and hands them unchanged to one of four injected services, then wraps the
 * service result in a success RestResponse. The controller itself builds no failure response, so
 * any error from binding, validation or a service propagates out of the handler. Date parameters
 * are plain strings documented as yyyy-MM-dd and are not parsed or checked here, so format and
 * range rules live entirely in the services. No state is shared between the handlers apart from
 * the injected service beans.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.EventRecordReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventRecordDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordPageRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;
import com.valdanix.jinyuan.data.service.PanelEventReportService;
import com.valdanix.jinyuan.data.service.PanelWarnMerryGoRoundService;
import com.valdanix.jinyuan.data.service.PanelWarnRecordService;
import com.valdanix.jinyuan.data.service.RealWarningPanelQueryService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.IterableUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @program: jinyuan
 * @description: 驾驶舱实时面板-数据查询 控制层
 **/
@RestController
@RequestMapping("/real_warning_panel_query")
@Tag(name = "实时报警面板数据查询")
public class RealWarningPanelQueryController {

    /**
     * Handles the statistics endpoints: type totals, station rank, alarm state, station totals and
     * handling totals; the other three services each back a single endpoint.
     */
    @Resource
    private RealWarningPanelQueryService realWarningPanelQueryService;
    @Resource
    private PanelWarnMerryGoRoundService panelWarnMerryGoRoundService;
    @Resource
    private PanelWarnRecordService panelWarnRecordService;
    @Resource
    private PanelEventReportService panelEventReportService;

    /**
     * Counts alarms by type for one mining area; the required request params mean a missing one is
     * rejected by Spring before this body runs.
     */
    @Operation(summary = "报警类型统计")
    @GetMapping(value = "query_warn_type_total")
    public RestResponse<List<DataListRes>> queryWarnTypeTotal(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                              @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                              @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningPanelQueryService.queryWarnTypeTotal(miningAreaId, startDate, endDate));
    }

    /**
     * Although the parameter description says mining area, the bound values come from
     * processUnitIds, and repeated values collapse into the Set before the service ranks stations.
     */
    @Operation(summary = "报警站点排名")
    @GetMapping(value = "query_warn_station_rank")
    public RestResponse<List<DataListRes>> queryWarnStationRank(@Parameter(description = "矿区ID") @RequestParam("processUnitIds") Set<String> processUnitIds,
                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningPanelQueryService.queryWarnStationRank(processUnitIds, startDate, endDate));
    }

    /**
     * Returns the aggregated alarm state for one mining area over the given date strings.
     */
    @Operation(summary = "报警态势")
    @GetMapping(value = "query_warn_state")
    public RestResponse<WarnStateRes> queryWarnState(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                     @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                     @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningPanelQueryService.queryWarnState(miningAreaId, startDate, endDate));
    }

    /**
     * Accepts a set of mining area IDs but queries only one of them.
     */
    @Operation(summary = "报警走马灯")
    @GetMapping(value = "query_real_warn")
    public RestResponse<List<WarningRecordRes>> queryRealWarn(@Schema(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds) {
        // IterableUtils.first takes whichever element the set yields first and throws
        // IndexOutOfBoundsException when the set is empty, so an empty parameter fails here rather
        // than in the service.
        return RestResponse.newSuccess(panelWarnMerryGoRoundService.queryRealWarn(IterableUtils.first(miningAreaIds)));
    }

    /**
     * Totals alarms per process unit with no date range, so the time window, if any, is decided
     * inside the service.
     */
    @Operation(summary = "站点报警统计")
    @GetMapping(value = "query_warn_station_total")
    public RestResponse<List<DataListRes>> queryWarnStationTotal(@Parameter(description = "工艺单元ID") @RequestParam("processUnitIds") Set<String> processUnitIds) {
        return RestResponse.newSuccess(realWarningPanelQueryService.queryWarnStationTotal(processUnitIds));
    }

    /**
     * Handling statistics for one mining area; despite the path name, it is keyed by mining area,
     * not station.
     */
    @Operation(summary = "处理统计")
    @GetMapping(value = "query_station_warn_total")
    public RestResponse<WarnDealTotalRes> queryStationWarnTotal(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
                                                                @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        return RestResponse.newSuccess(realWarningPanelQueryService.queryStationWarnTotal(miningAreaId, startDate, endDate));
    }

    /**
     * The source code is passed through unchecked, so a value outside the documented 1 to 6
     * reaches the service as is.
     */
    @Operation(summary = "报警记录")
    @GetMapping(value = "query_warn_record")
    public RestResponse<List<WarningRecordPageRes>> queryWarnRecordList(@Schema(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds,
                                                                        @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警") @RequestParam("source") Integer source) {
        return RestResponse.newSuccess(panelWarnRecordService.queryWarnRecordList(miningAreaIds, source));
    }

    /**
     * Both objects are bound from query parameters through ParameterObject, with page, size and
     * sort going into Pageable, and Validated runs bean validation on req so that a constraint
     * violation rejects the request before the service is called.
     */
    @Operation(summary = "事件记录")
    @GetMapping(value = "query_event_record")
    public RestResponse<DataStoreDTO<EventRecordDTO>> queryEventRecord(@ParameterObject Pageable pageable, @ParameterObject @Validated EventRecordReq req) {
        return RestResponse.newSuccess(panelEventReportService.queryEventRecord(pageable, req));
    }

}
