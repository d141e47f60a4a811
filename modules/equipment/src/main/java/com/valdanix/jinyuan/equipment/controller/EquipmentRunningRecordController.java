/*
 * Serves REST endpoints under /equipment_running_record for equipment running records, durations,
 * start/stop history and statistics, each passing its work on to EquipmentRunningRecordService.
 * Page, list, export and running analysis first look up the caller from the request through
 * UmsManagerService and pass that user to the service. The other endpoints take only query
 * parameters. Export builds a full dataset by calling pageList again and again in pages of 1000
 * rows. It then numbers the rows in sequence and streams them as an Excel file through
 * ExcelHelper.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.EquipmentRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.dto.request.RunningRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.BaseDataRes;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipStartStopRecordRes;
import com.valdanix.jinyuan.equipment.dto.response.RunningDataRes;
import com.valdanix.jinyuan.equipment.dto.response.WarningRecordCockpitEquipmentStatisticDTO;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.EquipmentRunningRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/equipment_running_record")
@Tag(name = "设备查看")
public class EquipmentRunningRecordController {
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private EquipmentRunningRecordService equipmentRunningRecordService;

    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<EquipmentRunningRecordPageRes>> page(@ParameterObject Pageable pageable,
                                                                          @ParameterObject @Validated RunningRecordReq req, HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        // Paging parameters and filter fields both bind from query parameters; the service applies
        // them together with the caller.
        return RestResponse.newSuccess(equipmentRunningRecordService.pageList(pageable, req, detailInfo));
    }

    @Operation(summary = "列表")
    @GetMapping("list")
    public RestResponse<List<EquipmentRunningRecordPageRes>> list(
            @Schema(description = "查询条件") @Validated RunningRecordReq req, HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        // The same filter as page, but the service returns an unpaged list.
        return RestResponse.newSuccess(equipmentRunningRecordService.getList(req, detailInfo));
    }

    @Operation(summary = "导出")
    @GetMapping("export")
    public void export(@Schema(description = "查询条件") @Validated RunningRecordReq req, HttpServletRequest request,
                       HttpServletResponse response) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        String sheetName = "设备运行状况";
        String title = "设备运行状况";
        // Title and sheet name share the same text; both are passed to the easypoi export
        // settings.
        ExportParams exportParams = new ExportParams(title, sheetName);

        // The first fetch (page index 0, size 1000) gives both the first rows and the total count
        // used to work out how many more pages to request.
        DataStoreDTO<EquipmentRunningRecordPageRes> data = equipmentRunningRecordService.pageList(PageRequest.of(0, 1000), req, detailInfo);

        List<EquipmentRunningRecordPageRes> list = Lists.newArrayList();

        if (CollUtil.isNotEmpty(data.getRows())) {
            list.addAll(data.getRows());
        }

        //查询总页数
        int pageCount = Math.toIntExact(data.getTotal() / 1000 + 1);
        //获得整个的list,遍历循环查询的页数
        for (int i = 1; i < pageCount; i++) {
            DataStoreDTO<EquipmentRunningRecordPageRes> next = equipmentRunningRecordService.pageList(PageRequest.of(i, 1000), req, detailInfo);
            if (CollUtil.isNotEmpty(next.getRows())) {
                list.addAll(next.getRows());
            }
        }
        // Row numbers run from 1 across all fetched pages in fetch order, replacing any orderNum
        // the service set. For 2500 rows they run 1 to 2500.
        if (!CollectionUtils.isEmpty(list)) {
            int i = 1;
            for (EquipmentRunningRecordPageRes e : list) {
                e.setOrderNum(i);
                i++;
            }
        }
        try {
            // The file is written straight into the servlet response, so this endpoint returns no
            // RestResponse body.
            ExcelHelper.exportExcel(response, EquipmentRunningRecordPageRes.class, list, exportParams);
        } catch (IOException e) {
            // Only an IOException from writing is turned into a UnifiedException with DATA_ERROR;
            // other runtime exceptions pass through unchanged.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @Operation(summary = "查询单个设备某个状态下运行时长")
    @GetMapping("get_duration")
    public RestResponse<Long> getDuration(
            @Parameter(description = "状态") @RequestParam("status") Integer status,
            @Parameter(description = "开始时间") @RequestParam(value = "startTime", required = false) String startTime,
            @Parameter(description = "结束时间") @RequestParam(value = "endTime", required = false) String endTime,
            @Parameter(description = "设备编码") @RequestParam("code") String code) {
        // startTime and endTime are optional and reach the service as null when missing; status
        // and code are required.
        Long duration = equipmentRunningRecordService.getDuration(status, startTime, endTime, code);
        return RestResponse.newSuccess(duration);
    }

    @Operation(summary = "统计分析专题-运行数据")
    @GetMapping("query_running_data")
    public RestResponse<RunningDataRes> queryRunningData(
            @Parameter(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds,
            @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
            @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // miningAreaIds binds to a Set, so repeated ids collapse. Dates pass through as yyyy-MM-dd
        // strings, unparsed.
        return RestResponse.newSuccess(equipmentRunningRecordService.queryRunningData(miningAreaIds, startDate, endDate));
    }

    @Operation(summary = "运行分析-设备状态统计")
    @GetMapping("query_running_analysis")
    public RestResponse<List<ChartMulitRes>> queryRunningAnalysis(
            @Parameter(description = "1:泵类设备 3:其他机械设备") @RequestParam("type") Integer type, HttpServletRequest request) {
        UserStaffDetailDTO detailInfo = umsManagerService.getLoginInfo(request);
        // The type follows the parameter doc (1 pumps, 3 other machinery); the caller is passed so
        // the service can scope the statistics.
        return RestResponse.newSuccess(equipmentRunningRecordService.queryRunningAnalysis(type, detailInfo));
    }

    @Operation(summary = "报警分析-故障率")
    @GetMapping("query_error_rate")
    public RestResponse<Integer> queryErrorRate(
            @Parameter(description = "工艺单元ID") @RequestParam("processUnitId") String processUnitId,
            @Parameter(description = "开始时间 格式yyyy-MM-dd") @RequestParam("startDate") String startDate,
            @Parameter(description = "结束时间 格式yyyy-MM-dd") @RequestParam("endDate") String endDate) {
        // The rate comes back as an Integer worked out by the service for one process unit over
        // the given date range.
        return RestResponse.newSuccess(equipmentRunningRecordService.queryErrorRate(processUnitId, startDate, endDate));
    }

    @Operation(summary = "专题分析-设备故障情况")
    @GetMapping("query_error_situation")
    public RestResponse<List<BaseDataRes>> queryErrorSituation(
            @Parameter(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId) {
        // Fault situation is queried for a single mining area id given as a required parameter.
        return RestResponse.newSuccess(equipmentRunningRecordService.queryErrorSituation(miningAreaId));
    }

    @Operation(summary = "设备启停记录")
    @GetMapping("query_start_stop_record")
    public RestResponse<List<EquipStartStopRecordRes>> queryStartStoRecord(
            @Parameter(description = "开始时间") @RequestParam("startTime") String startTime,
            @Parameter(description = "结束时间") @RequestParam("endTime") String endTime,
            @Parameter(description = "设备编码") @RequestParam("code") String code) {
        // All three parameters are required; the time strings pass to the service unparsed.
        return RestResponse.newSuccess(equipmentRunningRecordService.queryStartStoRecord(startTime, endTime, code));
    }

    @Operation(summary = "大屏监测数值预警设备故障离线统计")
    @GetMapping("getWarningRecordCockpitEquipmentStatistic")
    public RestResponse<WarningRecordCockpitEquipmentStatisticDTO> getWarningRecordCockpitEquipmentStatistic(@ParameterObject @Validated RunningRecordReq req){
        // Unlike page and list, no caller is looked up here; the filter binds from query
        // parameters alone and goes straight to the service.
        return RestResponse.newSuccess(equipmentRunningRecordService.getWarningRecordCockpitEquipmentStatistic(req));
    }

}
