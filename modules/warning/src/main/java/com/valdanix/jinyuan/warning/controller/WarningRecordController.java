/*
 * Serves the warning-record HTTP endpoints under /warning_record. Each endpoint passes its request
 * input to WarningRecordService and wraps the result in RestResponse.newSuccess. Three endpoints
 * (page, export and listCockpitPopover) first resolve the caller through
 * UmsManagerService.getLoginInfo and hand the caller's ids to the service with the query. Export
 * is the only endpoint that shapes data itself: it fetches the unpaged list, turns each record
 * with comma-separated picture ids into one row per picture with a downloaded thumbnail, and
 * streams an Excel sheet into the response. pageByProcessUnitCode takes its tenant from a request
 * header rather than from the login info, and rejects the request when that header is blank.
 */
package com.valdanix.jinyuan.warning.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.deepoove.poi.util.ByteUtils;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.api.RelateWarnReq;
import com.valdanix.jinyuan.warning.api.WarnDataRes;
import com.valdanix.jinyuan.warning.api.WarningRecordListRes;
import com.valdanix.jinyuan.warning.api.WarningRelieveReq;
import com.valdanix.jinyuan.warning.api.WarningReq;
import com.valdanix.jinyuan.warning.dto.request.WarningPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordPageReq;
import com.valdanix.jinyuan.warning.dto.request.WarningRecordStatusSearchDTO;
import com.valdanix.jinyuan.warning.dto.response.AiWarningLevelDTO;
import com.valdanix.jinyuan.warning.dto.response.BaseChartDTO;
import com.valdanix.jinyuan.warning.dto.response.EquipmentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.InstrumentWarnDTO;
import com.valdanix.jinyuan.warning.dto.response.WainingCockpitPopoverRes;
import com.valdanix.jinyuan.warning.dto.response.WarningEquipmentRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordDetailRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordPageRes;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordRes;
import com.valdanix.jinyuan.warning.dto.response.WarningStatusDTO;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.helper.ExcelHelper;
import com.valdanix.jinyuan.warning.manager.UmsManagerService;
import com.valdanix.jinyuan.warning.service.WarningRecordService;
import com.valdanix.jinyuan.warning.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Set;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 报警管理 控制器
 */
@RestController
@RequestMapping("/warning_record")
@Tag(name = "报警记录")
@SuppressWarnings("ALL")
public class WarningRecordController {

    /**
     * All querying and state changes go through this service; the controller keeps no state of its
     * own beyond these injected fields.
     */
    @Resource
    private WarningRecordService warningRecordService;

    /**
     * Turns the incoming request into the logged-in staff record; page, export and
     * listCockpitPopover use it.
     */
    @Resource
    private UmsManagerService umsManagerService;

    @Value("${VORTEX_GATEWAY}")
    private String gateWayUrl;

    /**
     * Paging comes from the standard Spring Pageable query parameters and filtering from the
     * validated WarningRecordPageReq. The caller's user id is passed alongside them.
     */
    @Operation(summary = "报警记录分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<WarningRecordPageRes>> page(@ParameterObject Pageable pageable,
                                                                 @ParameterObject @Validated WarningRecordPageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(warningRecordService.pageList(pageable, req, userInfo.getId()));
    }

    /**
     * Returns void because the workbook is written straight into the servlet response rather than
     * wrapped in RestResponse. It takes the same filter type as page, but no Pageable, so the
     * whole matching list is exported.
     */
    @Operation(summary = "报警记录导出")
    @GetMapping("export")
    public void export(HttpServletRequest request, HttpServletResponse response, @ParameterObject WarningRecordPageReq req) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        String sheetName = "报警记录";
        String title = "报警记录";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // 初始化数据
            List<WarningRecordPageRes> warningRecordPageRes = warningRecordService.warningList(req, userInfo.getId());
            // Holds the expanded rows in the order of the source records, with each record's
            // picture rows kept together.
            List<WarningRecordPageRes> exportData = Lists.newLinkedList();

            // 逐行处理数据，每张图片拆成一行
            if (CollUtil.isNotEmpty(warningRecordPageRes)) {
                warningRecordPageRes.forEach(w -> {
                    // 当图片为空时，不进行处理
                    if (StringUtils.isNotBlank(w.getPics())) {
                        String s = w.getPics();
                        // Each id gets its own row. For example, pics "p1,p2" yields two rows that
                        // share all of the record's other values, one carrying the thumbnail of p1
                        // and the other the thumbnail of p2.
                        for (String ss : s.split(",")) {
                            WarningRecordPageRes warningRecordPageRes1 = new WarningRecordPageRes();
                            // Copying into a fresh object for every picture means each row can
                            // hold a different image without overwriting the shared source record
                            // w.
                            BeanUtils.copyProperties(w, warningRecordPageRes1);
                            // The field receives the image bytes that getUrlByteArray downloads,
                            // not a URL string. There is one synchronous gateway request per
                            // picture inside this loop, so export time grows with the total number
                            // of pictures. The thumbnail quality and scale are fixed in the query
                            // string.
                            warningRecordPageRes1.setPicImgUrl(ByteUtils.getUrlByteArray("http://" + gateWayUrl + "/cloudFile/check/downloadFileThumbnail?outputQuality=0.5&scale=0.2&id=" + ss));
                            exportData.add(warningRecordPageRes1);
                        }
                    } else {
                        exportData.add(w);
                    }
                });
            }
            // Called only after every thumbnail has been fetched, so the response is not touched
            // until the full row list is built. The numeric arguments go to ExcelHelper as they
            // are.
            ExcelHelper.exportExcelByMerge(response, WarningRecordPageRes.class, exportData,
                    exportParams, 7, new Integer[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        } catch (IOException e) {
            // A checked IOException can only come from calls outside the forEach lambda, because a
            // Consumer cannot throw it. It surfaces as DATA_ERROR without the original exception
            // attached. Runtime exceptions pass through unchanged.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * time is optional: the client sends the time of its previous pull, and the service receives
     * null when the parameter is omitted. The service also gets both the user id and the tenant
     * id.
     */
    @Operation(summary = "获取驾驶舱弹窗数据")
    @GetMapping("list_cockpit_popover")
    public RestResponse<List<WainingCockpitPopoverRes>> listCockpitPopover(@Schema(description = "上次拉取数据的时间") @RequestParam(name = "time", required = false) LocalDateTime time,
                                                                           HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        List<WainingCockpitPopoverRes> data = warningRecordService.listCockpitPopover(time, userInfo.getId(), userInfo.getTenantId());
        return RestResponse.newSuccess(data);
    }

    @Operation(summary = "根据 ID 获取当前预警状态")
    @PostMapping("list_status_by_ids")
    public RestResponse<List<WarningStatusDTO>> listStatusByIds(@RequestBody WarningRecordStatusSearchDTO req) {
        // CollectionUtils.isEmpty covers both a null and an empty id list. Either case returns
        // success without calling the service, so the service never receives an empty id set.
        if (CollectionUtils.isEmpty(req.getIds())) {
            return RestResponse.newSuccess();
        }
        List<WarningStatusDTO> data = warningRecordService.listStatusByIds(req);
        return RestResponse.newSuccess(data);
    }

    /**
     * The body is validated before the service runs. The Boolean from the service is returned as
     * is.
     */
    @Operation(summary = "解除")
    @PostMapping("relieve")
    public RestResponse<Boolean> relieve(@RequestBody @Validated WarningRelieveReq req) {
        return RestResponse.newSuccess(warningRecordService.relieve(req));
    }

    /**
     * Although this is a POST, the id comes from a request parameter rather than the body.
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@RequestParam String id) {
        return RestResponse.newSuccess(warningRecordService.delete(id));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<WarningRecordDetailRes> detail(@RequestParam("id") String id) {
        return RestResponse.newSuccess(warningRecordService.detail(id));
    }

    /**
     * Spring binds repeated or comma-separated miningAreaIds values into a Set, so duplicate ids
     * collapse to one. The parameter is required.
     */
    @Operation(summary = "实时报警专题-走马灯")
    @GetMapping("query_real_warn")
    public RestResponse<List<WarningRecordRes>> queryRealWarn(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaIds") Set<String> miningAreaIds) {
        return RestResponse.newSuccess(warningRecordService.queryRealWarn(miningAreaIds));
    }

    /**
     * Both parameters are required. The controller forwards source without checking it against the
     * range of codes listed in its description.
     */
    @Operation(summary = "实时报警专题-报警记录")
    @GetMapping("query_station_warn_total")
    public RestResponse<List<WarningRecordPageRes>> queryStationWarnTotal(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaIds") Set<String> miningAreaIds,
                                                                          @Schema(description = "报警来源 1:设备报警 2:监测数值报警 3:离线报警 4:区块链报警 5:AI报警 6:设备安康报警") @RequestParam(value = "source") Integer source) {
        return RestResponse.newSuccess(warningRecordService.queryStationWarnTotal(miningAreaIds, source));
    }

    @Operation(summary = "根据矿区查询实时预警")
    @GetMapping("query_warn_by_mining_area")
    public RestResponse<List<WarningRecordRes>> queryWarnByMiningArea(@Schema(description = "矿区ID") @RequestParam(value = "miningAreaId") String miningAreaId) {
        return RestResponse.newSuccess(warningRecordService.queryWarnByMiningArea(miningAreaId));
    }

    @Operation(summary = "监测工艺图仪表-监测预警")
    @GetMapping("query_instrument_warn")
    public RestResponse<InstrumentWarnDTO> queryInstrumentWarn(@Schema(description = "仪表编码") @RequestParam(value = "code") String code) {
        return RestResponse.newSuccess(warningRecordService.queryInstrumentWarn(code));
    }

    @Operation(summary = "监测工艺图设备-监测预警")
    @GetMapping("query_equipment_warn")
    public RestResponse<EquipmentWarnDTO> queryEquipmentWarn(@Schema(description = "设备编码") @RequestParam(value = "code") String code) {
        return RestResponse.newSuccess(warningRecordService.queryEquipmentWarn(code));
    }

    /**
     * The id is numeric, unlike the String ids used by the other endpoints.
     */
    @Operation(summary = "查询设备或仪表的最新一条数据")
    @GetMapping("query_equ_ins_real_warn")
    public RestResponse<WarningEquipmentRes> queryEquInsRealWarn(@Schema(description = "组态图ID") @RequestParam(value = "id") Long id) {
        return RestResponse.newSuccess(warningRecordService.queryEquInsRealWarn(id));
    }

    /**
     * The dates stay strings here. The yyyy-MM-dd format is not parsed or checked in the
     * controller.
     */
    @Operation(summary = "报警分析-报警情况")
    @GetMapping("query_warn_situation")
    public RestResponse<List<BaseChartDTO>> queryWarnSituation(@Schema(description = "工艺单元ID") @RequestParam(value = "processUnitId") String processUnitId,
                                                               @Schema(description = "开始时间 格式yyyy-MM-dd") @RequestParam(value = "startDate") String startDate,
                                                               @Schema(description = "结束时间 格式yyyy-MM-dd") @RequestParam(value = "endDate") String endDate) {
        return RestResponse.newSuccess(warningRecordService.queryWarnSituation(processUnitId, startDate, endDate));
    }

    @Operation(summary = "预警关联业务ID")
    @PostMapping("relate_business")
    public RestResponse<Boolean> relateBusiness(@RequestBody @Validated RelateWarnReq req) {
        return RestResponse.newSuccess(warningRecordService.relateBusiness(req));
    }

    /**
     * Every parameter is optional, so any combination of them, including all null, reaches the
     * service.
     */
    @Operation(summary = "查询关联事件的预警记录")
    @GetMapping("query_business_warn")
    public RestResponse<List<WarnDataRes>> queryBusinessWarn(@Schema(description = "预警来源") @RequestParam(value = "source", required = false) Integer source,
                                                             @Schema(description = "业务类型") @RequestParam(value = "businessType", required = false) Integer businessType,
                                                             @Schema(description = "开始时间") @RequestParam(value = "startTime", required = false) String startTime,
                                                             @Schema(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime,
                                                             @Schema(description = "编码") @RequestParam(value = "code", required = false) String code,
                                                             @Schema(description = "矿区ID") @RequestParam(value = "miningAreaIds", required = false) List<String> miningAreaIds) {
        return RestResponse.newSuccess(warningRecordService.queryBusinessWarn(source, businessType, startTime, endTime, code, miningAreaIds));
    }

    /**
     * code and startTime are required. endTime may be omitted and then arrives at the service as
     * null.
     */
    @Operation(summary = "查询设备故障对应的设备预警的最新一条事件")
    @GetMapping("query_event_id")
    public RestResponse<Long> queryEventId(@Schema(description = "设备编码") @RequestParam(value = "code") String code,
                                           @Schema(description = "开始时间") @RequestParam(value = "startTime") String startTime,
                                           @Schema(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime) {
        return RestResponse.newSuccess(warningRecordService.queryEventId(code, startTime, endTime));
    }

    @Operation(summary = "根据工艺单元编码查询报警记录分页")
    @GetMapping("page_by_process_unit_code")
    public RestResponse<DataStoreDTO<WarningRecordPageRes>> pageByProcessUnitCode(@ParameterObject Pageable pageable,
                                                                                  @ParameterObject @Validated WarningPageReq req, HttpServletRequest request) {
        // Checked before the service call, so a missing or whitespace-only tenantId header fails
        // with TENANT_EMPTY. The same header is then read again and passed on as the tenant.
        if (StringUtils.isBlank(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(warningRecordService.pageByProcessUnitCode(pageable, req, request.getHeader("tenantId")));
    }

    @Operation(summary = "获取维养最新解除时间")
    @GetMapping("get_latest_over_time")
    public RestResponse<String> getLatestOverTime(Long taskConfigId) {
        String endTime = warningRecordService.getMaintainLatestOverTime(taskConfigId);
        RestResponse<String> result = RestResponse.newSuccess(endTime);
        result.setData(endTime);
        return result;
    }

    /**
     * type selects the ranking tab: 1 ranks by device and 2 by warning type, per its description.
     * startDate and endDate are yyyy-MM-dd strings that this controller does not parse.
     */
    @Operation(summary = "驾驶舱-报警排名")
    @GetMapping("query_warning_rank")
    public RestResponse<List<BaseChartDTO>> queryWarningRank(@Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam(value = "startDate") String startDate,
                                                             @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam(value = "endDate") String endDate,
                                                             @Parameter(description = "矿区") @RequestParam(value = "miningAreaIds") Set<String> miningAreaIds,
                                                             @Parameter(description = "tab区分标识 1：设备 2:报警类型") @RequestParam(value = "type") Integer type) {
        return RestResponse.newSuccess(warningRecordService.queryWarningRank(startDate, endDate, miningAreaIds, type));
    }

    /**
     * The request body is validated before the service call.
     */
    @Operation(summary = "查询预警列表")
    @PostMapping("query_warning_list")
    public RestResponse<List<WarningRecordListRes>> queryWarningList(@RequestBody @Validated WarningReq req) {
        return RestResponse.newSuccess(warningRecordService.queryWarningList(req));
    }

    /**
     * Answered from AiWarningLevelEnum alone, with no service call and no login lookup.
     */
    @Operation(summary = "获取ai报警等级枚举列表")
    @GetMapping("get_ai_warning_levels")
    public RestResponse<List<AiWarningLevelDTO>> getAiWarningLevelEnums() {
        return RestResponse.newSuccess(AiWarningLevelEnum.getAll());
    }

    @Operation(summary = "获取该报警记录关联的多次触发关联报警记录列表")
    @GetMapping("list_multiple_trigger_warning_record")
    public RestResponse<List<WarningRecordPageRes>> listMultipleTriggerWarningRecord(@RequestParam("id") String id) {
        return RestResponse.newSuccess(warningRecordService.listMultipleTriggerWarningRecord(id));
    }

    @Operation(summary = "查询未解除预警列表")
    @PostMapping("query_unrelieve_warning_list")
    public RestResponse<List<WarningRecordListRes>> queryUnRelieveWarningList(@RequestBody WarningReq req) {
        return RestResponse.newSuccess(warningRecordService.queryUnRelieveWarningList(req));
    }

}
