/*
 * Exposes HTTP endpoints under /panelData that configure, read and remove cockpit panel data. Each
 * handler passes its request body or query parameters straight to one injected panel service and
 * wraps that service's return value with RestResponse.newSuccess. The handlers are grouped by
 * panel kind: generic panel data, station warning rank, warning marquee, station warning totals,
 * warning records, water quality monitoring, task totals, 3D map points and event reports. The
 * set_ handlers take a JSON body that @Validated checks before the service runs. The query_
 * handlers bind request parameters, and the delete_ handlers read a bare id from the body. The
 * controller holds no state of its own beyond the injected services, so the endpoints need no
 * particular call order.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.dto.request.panelConf.EventReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelConfReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelDataSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.PointConfSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnRankSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnTotalReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.TaskTotalSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnMerryGoRoundSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnRecordSaveReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.WaterQualityMonitorSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.EventReportListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PointConfRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.StationWarnRankListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnMerryGoRoundRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnRecordListRes;
import com.valdanix.jinyuan.data.dto.response.panelConf.PanelDataRes;
import com.valdanix.jinyuan.data.service.PanelDataService;
import com.valdanix.jinyuan.data.service.PanelEventReportService;
import com.valdanix.jinyuan.data.service.PanelPointConfService;
import com.valdanix.jinyuan.data.service.PanelTaskTotalService;
import com.valdanix.jinyuan.data.service.PanelWarnMerryGoRoundService;
import com.valdanix.jinyuan.data.service.PanelWarnRecordService;
import com.valdanix.jinyuan.data.service.PanelWarnStationRankService;
import com.valdanix.jinyuan.data.service.PanelWarnStationTotalService;
import com.valdanix.jinyuan.data.service.PanelWaterQualityMonitorService;
import com.valdanix.jinyuan.data.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 驾驶舱面板数据
 **/
@RestController
@RequestMapping("/panelData")
@Tag(name = "驾驶舱面板数据")
public class PanelDataController {

    /**
     * Serves only the generic set_conf and query_panel_conf endpoints. Each service field below
     * serves one endpoint group.
     */
    @Resource
    private PanelDataService panelDataService;

    @Resource
    private PanelWarnStationRankService panelWarnStationRankService;

    @Resource
    private PanelWarnMerryGoRoundService panelWarnMerryGoRoundService;

    @Resource
    private PanelWarnStationTotalService panelWarnStationTotalService;

    @Resource
    private PanelWarnRecordService panelWarnRecordService;

    @Resource
    private PanelWaterQualityMonitorService panelWaterQualityMonitorService;

    @Resource
    private PanelTaskTotalService panelTaskTotalService;

    @Resource
    private PanelPointConfService panelPointConfService;

    @Resource
    private PanelEventReportService panelEventReportService;

    /**
     * A constraint violation on PanelDataSaveReq makes Spring reject the request before saveData
     * is called. The Boolean that saveData returns is handed unchanged to RestResponse.newSuccess.
     */
    @Operation(summary = "设置面板数据-通用")
    @PostMapping("set_conf")
    public RestResponse<Boolean> setConf(@RequestBody @Validated PanelDataSaveReq req) {
        return RestResponse.newSuccess(panelDataService.saveData(req));
    }

    @Operation(summary = "查询面板数据-通用")
    @GetMapping("query_panel_conf")
    public RestResponse<List<PanelDataRes>> queryPanelConf(@Validated @ParameterObject PanelConfReq req) {
        return RestResponse.newSuccess(panelDataService.queryPanelConf(req));
    }


    /**
     * Stores one station warning ranking entry for the 30-day ranking panel. Entries are read back
     * per mining area by query_warn_station_rank and removed by id through
     * delete_warn_station_rank.
     */
    @Operation(summary = "配置报警站点排名（近30天）")
    @PostMapping("set_warn_station_rank")
    public RestResponse<Boolean> setWarnStationRank(@RequestBody @Validated StationWarnRankSaveReq req) {
        return RestResponse.newSuccess(panelWarnStationRankService.saveData(req));
    }

    /**
     * miningAreaId is a required parameter, so a request without it fails in Spring and the
     * service is never called.
     */
    @Operation(summary = "查询配置报警站点排名（近30天）")
    @GetMapping("query_warn_station_rank")
    public RestResponse<List<StationWarnRankListRes>> queryWarnStationRank(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(panelWarnStationRankService.queryWarnStationRank(miningAreaId));
    }

    @Operation(summary = "删除配置报警站点排名（近30天）")
    @PostMapping("delete_warn_station_rank")
    public RestResponse<Boolean> deleteWarnStationRank(@Parameter(description = "ID") @RequestBody Long id) {
        return RestResponse.newSuccess(panelWarnStationRankService.deleteWarnStationRank(id));
    }



    /**
     * Saves a marquee warning entry. Entries are listed per mining area by
     * query_warn_merry_go_round and deleted by id.
     */
    @Operation(summary = "配置报警跑马灯")
    @PostMapping("set_warn_merry_go_round")
    public RestResponse<Boolean> setWarnMerryGoRound(@RequestBody @Validated WarnMerryGoRoundSaveReq req) {
        return RestResponse.newSuccess(panelWarnMerryGoRoundService.saveData(req));
    }

    @Operation(summary = "查询报警跑马灯")
    @GetMapping("query_warn_merry_go_round")
    public RestResponse<List<WarnMerryGoRoundRes>> queryWarnMerryGoRound(@Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(panelWarnMerryGoRoundService.queryWarnMerryGoRound(miningAreaId));
    }

    /**
     * Takes the same bare-number body as delete_warn_station_rank, and the id is passed on without
     * checks.
     */
    @Operation(summary = "删除报警跑马灯")
    @PostMapping("delete_warn_merry_go_round")
    public RestResponse<Boolean> deleteWarnMerryGoRound(@Parameter(description = "ID") @RequestBody Long id) {
        return RestResponse.newSuccess(panelWarnMerryGoRoundService.deleteWarnMerryGoRound(id));
    }


    /**
     * Unlike the other set_ handlers, this one calls setWarnStationTotal rather than saveData. Its
     * data is keyed by process unit rather than by mining area.
     */
    @Operation(summary = "设置站点报警统计")
    @PostMapping("set_warn_station_total")
    public RestResponse<Boolean> setWarnStationTotal(@RequestBody @Validated StationWarnTotalReq req) {
        return RestResponse.newSuccess(panelWarnStationTotalService.setWarnStationTotal(req));
    }

    /**
     * Returns key/value pairs (PanelKvDTO) for the given processUnitId. The parameter is required.
     */
    @Operation(summary = "查询站点报警统计")
    @GetMapping("query_warn_station_total")
    public RestResponse<List<PanelKvDTO>> queryWarnStationTotal(@Parameter(description = "工艺单元ID") @RequestParam("processUnitId") String processUnitId) {
        return RestResponse.newSuccess(panelWarnStationTotalService.queryWarnStationTotal(processUnitId));
    }

    /**
     * Saves a warning record entry, which query_warn_record later lists, filtered by source and
     * mining area.
     */
    @Operation(summary = "配置报警记录")
    @PostMapping("set_warn_record")
    public RestResponse<Boolean> setWarnRecord(@RequestBody @Validated WarnRecordSaveReq req) {
        return RestResponse.newSuccess(panelWarnRecordService.saveData(req));
    }

    /**
     * Both source and miningAreaId are required, and both go to queryWarnRecord unchanged.
     */
    @Operation(summary = "查询报警记录")
    @GetMapping("query_warn_record")
    public RestResponse<List<WarnRecordListRes>> queryWarnRecord(@Parameter(description = "来源") @RequestParam("source") Integer source,
                                                                 @Parameter(description = "矿区") @RequestParam("miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(panelWarnRecordService.queryWarnRecord(source, miningAreaId));
    }

    @Operation(summary = "删除报警记录")
    @PostMapping("delete_warn_record")
    public RestResponse<Boolean> deleteWarnRecord(@Schema(description = "ID") @RequestBody Long id) {
        return RestResponse.newSuccess(panelWarnRecordService.deleteWarnRecord(id));
    }


    /**
     * Saves a water quality data point for the 10-day effluent monitoring panel. It is read back
     * per production line and factor type.
     */
    @Operation(summary = "配置出水水质监测（近10天）")
    @PostMapping("set_water_quality_monitor")
    public RestResponse<Boolean> setWaterQualityMonitor(@RequestBody @Validated WaterQualityMonitorSaveReq req) {
        return RestResponse.newSuccess(panelWaterQualityMonitorService.saveData(req));
    }

    /**
     * factorType is expected to be one of the codes 1 to 7 listed in its description. No range
     * check happens here, so a value such as 9 reaches the service unchanged.
     */
    @Operation(summary = "查询出水水质监测（近10天）")
    @GetMapping("query_water_quality_monitor")
    public RestResponse<List<PanelKvDTO>> queryWaterQualityMonitor(@Parameter(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                                   @Parameter(description = "因子类型 1：密度 2：流量 3：液位 4：温度 5：PH 6：SS 7：浊度") @RequestParam("factorType") Integer factorType) {
        return RestResponse.newSuccess(panelWaterQualityMonitorService.queryWaterQualityMonitor(productLineId, factorType));
    }


    /**
     * Saves task statistics that query_task_total reads back by task type, date span and mining
     * area.
     */
    @Operation(summary = "配置任务统计")
    @PostMapping("set_task_total")
    public RestResponse<Boolean> setTaskTotal(@RequestBody @Validated TaskTotalSaveReq req) {
        return RestResponse.newSuccess(panelTaskTotalService.saveData(req));
    }

    /**
     * taskType (1 to 3) and dateSpanSign (1 to 3) are coded values from the parameter
     * descriptions. For example, taskType=2&dateSpanSign=3 asks for maintenance over the last 30
     * days. Neither value is range-checked here.
     */
    @Operation(summary = "查询任务统计")
    @GetMapping("query_task_total")
    public RestResponse<List<PanelKvDTO>> queryTaskTotal(@Parameter(description = "任务类型 1：巡检 2：保养 3：维修") @RequestParam("taskType") Integer taskType,
                                                         @Parameter(description = "日期跨度标识 1：今日 2：近七天 3：近30天") @RequestParam("dateSpanSign") Integer dateSpanSign,
                                                         @Parameter(description = "矿区") @RequestParam("miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(panelTaskTotalService.queryTaskTotalData(taskType, dateSpanSign, miningAreaId));
    }

    /**
     * Saves a point configuration for the 3D map through setPointConf rather than saveData.
     */
    @Operation(summary = "配置三维图点位")
    @PostMapping("set_point_conf")
    public RestResponse<Boolean> setPointConf(@RequestBody @Validated PointConfSaveReq req) {
        return RestResponse.newSuccess(panelPointConfService.setPointConf(req));
    }

    /**
     * layerType and relationType are optional and arrive as null when omitted, while pointCode is
     * required. For example, pointCode=P1 alone calls queryPointConf(null, "P1", null).
     */
    @Operation(summary = "查询三维图点位")
    @GetMapping("query_point_conf")
    public RestResponse<List<PointConfRes>> queryPointConf(@Parameter(description = "图层类型") @RequestParam(value = "layerType", required = false) Integer layerType,
                                                           @Parameter(description = "点位") @RequestParam("pointCode") String pointCode,
                                                           @Parameter(description = "关联类型") @RequestParam(value = "relationType", required = false) Integer relationType) {
        return RestResponse.newSuccess(panelPointConfService.queryPointConf(layerType, pointCode, relationType));
    }

    /**
     * Spring routes this handler by its path set_event_report. The validated body goes to
     * panelEventReportService.saveData.
     */
    @Operation(summary = "配置事件上报")
    @PostMapping("set_event_report")
    public RestResponse<Boolean> setWarnRecord(@RequestBody @Validated EventReportSaveReq req) {
        return RestResponse.newSuccess(panelEventReportService.saveData(req));
    }

    /**
     * dateSpanSign uses the same 1 to 3 coding as query_task_total. It is not range-checked here.
     */
    @Operation(summary = "查询事件上报")
    @GetMapping("query_event_report")
    public RestResponse<List<EventReportListRes>> queryEventReport(@Parameter(description = "矿区") @RequestParam("miningAreaId") String miningAreaId,
                                                                   @Parameter(description = "日期跨度标识 1：今日 2：近七天 3：近30天") @RequestParam("dateSpanSign") Integer dateSpanSign) {
        return RestResponse.newSuccess(panelEventReportService.queryEventReport(miningAreaId, dateSpanSign));
    }

    /**
     * Deletes one event report by a bare-number id in the body. As with the other delete_
     * handlers, the id is not validated here.
     */
    @Operation(summary = "删除事件上报")
    @PostMapping("delete_event_report")
    public RestResponse<Boolean> deleteEventReport(@Schema(description = "ID") @RequestBody Long id) {
        return RestResponse.newSuccess(panelEventReportService.deleteEventReport(id));
    }
}
