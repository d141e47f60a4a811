/*
 * Serves the statistics and report endpoints under /stats: paged JSON queries and Excel exports
 * for warnings, assays, consumables, medicaments, production, reach rate, comprehensive, water
 * quantity, monthly and staff reports. Most query methods pass the request straight to
 * StatsService, ComprehensiveDayReportService, MonthTotalReportService or
 * UserTotalAnalysisService. Several endpoints first narrow the request by the caller's mining
 * areas (from FacilityService, using the login user that UmsManagerService resolves). They then
 * narrow it by the product lines that have an inlet/outlet configuration, minus those in the
 * pull-exclude table. judgeTime adjusts or cancels a query whose end date is yesterday when it
 * runs before LIMIT_TIME. Template exports fill a placeholder map and title-row handlers before
 * calling ReportTemplateExcelService. Plain exports go through ExcelHelper and turn IOException
 * into UnifiedException DATA_ERROR.
 */
package com.valdanix.jinyuan.data.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.sdk.api.service.IJcssService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.domain.ProductLinePullExcludeConf;
import com.valdanix.jinyuan.data.dto.AssayStatsDto;
import com.valdanix.jinyuan.data.dto.MedicamentDayTotalDTO;
import com.valdanix.jinyuan.data.dto.ProductionStatsDto;
import com.valdanix.jinyuan.data.dto.WarningStatsDto;
import com.valdanix.jinyuan.data.dto.request.AnalysisReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.MonthReportUpdReq;
import com.valdanix.jinyuan.data.dto.request.MonthTotalReq;
import com.valdanix.jinyuan.data.dto.request.ReachRateTotalReq;
import com.valdanix.jinyuan.data.dto.response.ComprehensiveTotalDTO;
import com.valdanix.jinyuan.data.dto.response.ConsumableTotalDTO;
import com.valdanix.jinyuan.data.dto.response.LabReportDTO;
import com.valdanix.jinyuan.data.dto.response.MedicamentCostTotalDTO;
import com.valdanix.jinyuan.data.dto.response.MedicamentTotalDTO;
import com.valdanix.jinyuan.data.dto.response.MonthTotalDTO;
import com.valdanix.jinyuan.data.dto.response.ReachRateTotalDTO;
import com.valdanix.jinyuan.data.dto.response.UserAttendanceInfoDTO;
import com.valdanix.jinyuan.data.dto.response.UserTotalAnalysisDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDTO;
import com.valdanix.jinyuan.data.enums.TimeTypeEnum;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.helper.ExcelHelper;
import com.valdanix.jinyuan.data.manager.UmsManagerService;
import com.valdanix.jinyuan.data.manager.excel.CellTitleDTO;
import com.valdanix.jinyuan.data.manager.excel.MergeAndTitleCellWriteHandler;
import com.valdanix.jinyuan.data.manager.excel.MergeAndTitleSheetWriteHandler;
import com.valdanix.jinyuan.data.manager.excel.MergeCellDTO;
import com.valdanix.jinyuan.data.manager.excel.ReportTemplateExcelService;
import com.valdanix.jinyuan.data.request.AssayStatsReq;
import com.valdanix.jinyuan.data.request.ComprehensiveTotalReq;
import com.valdanix.jinyuan.data.request.ProductionStatsLineReq;
import com.valdanix.jinyuan.data.request.ProductionStatsReq;
import com.valdanix.jinyuan.data.request.ReachRateTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalExportReq;
import com.valdanix.jinyuan.data.request.ReportTotalLatestReq;
import com.valdanix.jinyuan.data.request.ReportTotalReq;
import com.valdanix.jinyuan.data.request.WarningStatsReq;
import com.valdanix.jinyuan.data.request.WaterQuantityExportReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReportReq;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.MonthTotalReportService;
import com.valdanix.jinyuan.data.service.ProductLinePullExcludeConfService;
import com.valdanix.jinyuan.data.service.StatsService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.data.vo.AssayStatsExportVo;
import com.valdanix.jinyuan.data.vo.ProductionStatsBoExportVo;
import com.valdanix.jinyuan.data.vo.ProductionStatsExportVo;
import com.valdanix.jinyuan.data.vo.WarningStatsExportVo;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.validation.Valid;

import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计报表接口
 */
@Tag(name = "统计报表")
@RestController
@RequestMapping("/stats")
@RequiredArgsConstructor
public class StatsController {

    final StatsService statsService;
    final UmsManagerService umsManagerService;
    final FacilityService facilityService;
    final ComprehensiveDayReportService comprehensiveDayReportService;
    final MonthTotalReportService monthTotalReportService;
    final UserTotalAnalysisService userTotalAnalysisService;
    @Resource
    private final ReportTemplateExcelService reportTemplateExcelService;
    @Resource
    private final IJcssService iJcssService;
    @Resource
    private final ProductLinePullExcludeConfService productLinePullExcludeConfService;

    /**
     * Cut-off of 12:05 that judgeTime compares with the current local time; only when the
     * requested end date is yesterday and the clock is still before this time does a query get
     * shortened or emptied.
     */
    private static final LocalTime LIMIT_TIME = LocalTime.of(12, 5);

    /**
     * Returns one page of warning statistics exactly as StatsService.warning builds it; no
     * mining-area or date adjustment happens here.
     */
    @Operation(summary = "警情报表")
    @GetMapping("warning")
    public RestResponse<DataStoreDTO<WarningStatsDto>> warning(WarningStatsReq req, Pageable pageable) {
        return RestResponse.newSuccess(statsService.warning(req, pageable));
    }
    /**
     * Builds the warning Excel export: resolves a title and mining-area name, fetches rows from
     * StatsService.warningExportData and hands both to the report template service together with
     * title-row handlers.
     */
    @Operation(summary = "警情报表导出")
    @GetMapping("warning/export_excel")
    public void warningExport(@Valid WarningStatsReq req, @RequestParam(value = "ids",required = false)List<String> ids,
                               @RequestParam(value = "page",required = false)Integer page,
                               @RequestParam(value = "size",required = false)Integer size,
                               HttpServletRequest request, HttpServletResponse response) {
        String dataTitle = "警情报表";
        String title;
        // Title choice by time type: a custom range gives the CUSTOM description followed by the
        // report name, while any other type gives the prefix followed by that type's description,
        // so each time type yields its own sheet title.
        if (req.getTimeType().getCode().equals(TimeTypeEnum.CUSTOM.getCode())){
            title = TimeTypeEnum.CUSTOM.getDesc() + "警情报表";
        }else {
            title = "警情" + req.getTimeType().getDesc();
        }
        // The login info supplies the tenant id that iJcssService.get needs to look up the mining
        // area by id.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        String facilityName = "";
        // When no mining area is given, or the lookup returns null, facilityName stays empty, so
        // the title row and the miningArea placeholder carry only the report title.
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getMiningAreaId());
            if (facilityDTO != null){
                facilityName = facilityDTO.getName();
            }
        }
        // The optional ids, page and size parameters are passed through unchanged; how they select
        // rows is decided inside StatsService.warningExportData.
        List<WarningStatsExportVo> warningStatsExportVos = statsService.warningExportData(req,ids,page,size);

        // Placeholder values read by the report template; the keys must match the names the
        // template uses, and a missing key leaves its field unfilled.
        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityName);
        map.put("reportName", title);
        // Start and end times are parsed with Constants.DTF and re-printed with DTF_Chinese; a
        // value not matching DTF throws a DateTimeParseException, and a null value fails before
        // any export is written.
        map.put("startTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getStartTime())));
        map.put("endTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getEndTime())));
        map.put("company", "演示单位");
        map.put("source", "演示系统");
        map.put("reportDataName", dataTitle);

        //获取当前sheet页合并单元格信息，如果没有Merge数据则传递空List
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
        //获取数据条标题及其开始及结束列
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        // The title row is merged from column 0 to column 12, i.e. across 13 columns, which is
        // meant to match the width of WarningStatsExportVo.
        cellTitleDTO.setStartColumn(0);
        cellTitleDTO.setEndColumn(12);
        cellTitleDTO.setName(facilityName + title);
        // Both handlers receive the same empty merge list and the same title object, so the cell
        // handler and the sheet handler work from one description of the title row.
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);

        // The response stream is written by the template service; this method returns nothing, so
        // any failure surfaces only as an exception from that call.
        reportTemplateExcelService.exportReportExcel(response, map, title, warningStatsExportVos,
                WarningStatsExportVo.class, writeHandler, sheetWriteHandler);
    }

    @Operation(summary = "化验报表")
    @GetMapping("assay")
    public RestResponse<DataStoreDTO<AssayStatsDto>> assay(@Valid AssayStatsReq req, Pageable pageable) {
        return RestResponse.newSuccess(statsService.assay(req, pageable));
    }

    /**
     * Same flow as warningExport but for assay data: title from the time type, optional
     * mining-area name, rows from StatsService.assayExportData.
     */
    @Operation(summary = "化验报表导出")
    @GetMapping("assay/export_excel")
    public void assayExport(@Valid AssayStatsReq req, @RequestParam(value = "ids",required = false)List<String> ids,
                              @RequestParam(value = "page",required = false)Integer page,
                              @RequestParam(value = "size",required = false)Integer size,
                              HttpServletRequest request, HttpServletResponse response) {
        String dataTitle = "化验报表";
        String title;
        if (req.getTimeType().getCode().equals(TimeTypeEnum.CUSTOM.getCode())){
            title = TimeTypeEnum.CUSTOM.getDesc() + "化验报表";
        }else {
            title = "化验" + req.getTimeType().getDesc();
        }
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        String facilityName = "";
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getMiningAreaId());
            if (facilityDTO != null){
                facilityName = facilityDTO.getName();
            }
        }
        List<AssayStatsExportVo> assayStatsExportVos = statsService.assayExportData(req,ids,page,size);

        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityName);
        map.put("reportName", title);
        map.put("startTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getStartTime())));
        map.put("endTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getEndTime())));
        map.put("company", "演示单位");
        map.put("source", "演示系统");
        map.put("reportDataName", dataTitle);

        //获取当前sheet页合并单元格信息，如果没有Merge数据则传递空List
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
        //获取数据条标题及其开始及结束列
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        // Assay title row spans columns 0 to 10, eleven columns in total.
        cellTitleDTO.setStartColumn(0);
        cellTitleDTO.setEndColumn(10);
        cellTitleDTO.setName(facilityName + title);
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);

        reportTemplateExcelService.exportReportExcel(response, map, title, assayStatsExportVos,
                AssayStatsExportVo.class, writeHandler, sheetWriteHandler);
    }


    /**
     * Consumable statistics page, delegated without any mining-area or product-line filtering in
     * this controller.
     */
    @Operation(summary = "耗材统计分析报表")
    @GetMapping("query_consumable_page")
    public RestResponse<DataStoreDTO<ConsumableTotalDTO>> queryConsumablePage(@Valid @ParameterObject ReportTotalReq req,
                                                                              @ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(statsService.queryConsumablePage(req, pageable));
    }

    /**
     * Returns the time of the newest consumable record as computed by
     * StatsService.queryConsumableCount, wrapped in a success response.
     */
    @Operation(summary = "耗材统计分析最新的一条数据时间")
    @GetMapping("query_consumable_latest")
    public RestResponse<String> queryConsumableLatestTime(@Valid @ParameterObject ReportTotalLatestReq req) {
        return RestResponse.newSuccess(statsService.queryConsumableCount(req), StringUtils.EMPTY);
    }

    /**
     * Plain ExcelHelper export with an easypoi ExportParams carrying the title and sheet name; an
     * IOException while writing becomes UnifiedException DATA_ERROR.
     */
    @Operation(summary = "耗材统计分析导出")
    @GetMapping("consumable_export_excel")
    public void consumableExport(@Valid ReportTotalExportReq req, HttpServletResponse response) {
        String sheetName = "耗材统计分析报表";
        String title = "耗材统计分析报表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, ConsumableTotalDTO.class, statsService.consumableExport(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }


    /**
     * Medicament in/out page, delegated directly to StatsService.queryInOutMedicamentPage.
     */
    @Operation(summary = "药剂出入库统计报表")
    @GetMapping("query_medicament_in_out_page")
    public RestResponse<DataStoreDTO<MedicamentDayTotalDTO>> queryMedicamentInOutPage(@Valid @ParameterObject ReportTotalReq req,
                                                                                      @ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(statsService.queryInOutMedicamentPage(req, pageable));
    }

    /**
     * Returns the newest in/out record time from StatsService.queryInOutMedicamentCount.
     */
    @Operation(summary = "药剂出入库统计分析最新的一条数据时间")
    @GetMapping("query_medicament_in_out_latest")
    public RestResponse<String> queryMedicamentInOutLatestTime(@Valid @ParameterObject ReportTotalLatestReq req) {
        return RestResponse.newSuccess(statsService.queryInOutMedicamentCount(req), StringUtils.EMPTY);
    }

    /**
     * Exports medicament in/out rows with ExcelHelper; failures while writing map to DATA_ERROR.
     */
    @Operation(summary = "药剂出入库统计分析导出")
    @GetMapping("medicament_in_out_export_excel")
    public void medicamentInOutExport(@Valid ReportTotalExportReq req, HttpServletResponse response) {
        String sheetName = "药剂出入库统计分析报表";
        String title = "药剂出入库统计分析报表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, MedicamentDayTotalDTO.class, statsService.medicamentInOutExport(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Medicament statistics page restricted to the caller's mining areas, with the
     * yesterday-before-cut-off rule from judgeTime applied to the end date.
     */
    @Operation(summary = "药剂统计分析报表")
    @GetMapping("query_medicament_page")
    public RestResponse<DataStoreDTO<MedicamentTotalDTO>> queryMedicamentPage(@Valid @ParameterObject ReportTotalReq req,
                                                                              @ParameterObject Pageable pageable,
                                                                              HttpServletRequest request) {
        // The user's mining areas bound every later step; a user with none gets an empty page with
        // total 0 and no service call.
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        if(CollUtil.isEmpty(miningAreaList)){
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        // judgeTime runs before the mining-area filter and may mutate req; the service then sees
        // the shortened end date.
        TypeEnum typeEnum = judgeTime(req.getStartTime(), req.getEndTime());
        if(typeEnum.equals(TypeEnum.NULL_DATA)){
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        if(typeEnum.equals(TypeEnum.GET_LAST)){
            // Example: called at 11:00 for the day before yesterday through yesterday, judgeTime
            // returns GET_LAST and the end date becomes the day before yesterday, so only that day
            // is queried.
            req.setEndTime(LocalDate.parse(req.getEndTime(), Constants.DTF).minusDays(1).toString());
        }

        // A requested mining area must be one of the user's areas or the result is empty; with no
        // area given, every area the user owns is queried.
        List<String> miningAreaIds = new ArrayList<>();
        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            if (!containsMiningArea(miningAreaList, req.getMiningAreaId())) {
                return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
            }
            miningAreaIds.add(req.getMiningAreaId());
        } else {
            miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }
        return RestResponse.newSuccess(statsService.queryMedicamentPage(req, pageable, miningAreaIds));
    }

    /**
     * Export counterpart of queryMedicamentPage; every early-out writes an export with an empty
     * list instead of returning JSON, so the client always receives a file.
     */
    @Operation(summary = "药剂统计分析导出")
    @GetMapping("medicament_export_excel")
    public void medicamentExport(@Valid ReportTotalExportReq req, HttpServletRequest request, HttpServletResponse response) {
        String sheetName = "药剂统计分析报表";
        String title = "药剂统计分析报表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            List<String> miningAreaIds = new ArrayList<>();
            UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
            Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
            // No mining areas for the user: an empty export is written, and the else branch is
            // skipped.
            if(CollUtil.isEmpty(miningAreaList)){
                ExcelHelper.exportExcel(response, MedicamentTotalDTO.class, new ArrayList<>(), exportParams);
            }else {

                // Same judgeTime handling as the page query: NULL_DATA writes an empty export,
                // GET_LAST moves the end date back one day before querying.
                TypeEnum typeEnum = judgeTime(req.getStartTime(), req.getEndTime());
                if(typeEnum.equals(TypeEnum.NULL_DATA)){
                    ExcelHelper.exportExcel(response, MedicamentTotalDTO.class, new ArrayList<>(), exportParams);
                    return;
                }else if(typeEnum.equals(TypeEnum.GET_LAST)){
                    req.setEndTime(LocalDate.parse(req.getEndTime(), Constants.DTF).minusDays(1).toString());
                }

                if (StringUtils.isNotBlank(req.getMiningAreaId())) {
                    if (!containsMiningArea(miningAreaList, req.getMiningAreaId())) {
                        ExcelHelper.exportExcel(response, MedicamentTotalDTO.class, new ArrayList<>(), exportParams);
                        return;
                    }
                    miningAreaIds.add(req.getMiningAreaId());
                } else {
                    miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
                }

                // Only here is StatsService.medicamentExport called, with the narrowed mining-area
                // list.
                ExcelHelper.exportExcel(response, MedicamentTotalDTO.class,
                        statsService.medicamentExport(req, miningAreaIds), exportParams);
            }
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Production page: fixes the user id on the request, then filters by mining area, judgeTime
     * and the included product lines before calling StatsService.production.
     */
    @Operation(summary = "生产报表")
    @GetMapping("production")
    public RestResponse<DataStoreDTO<ProductionStatsDto>> production(@Valid ProductionStatsReq req, Pageable pageable, HttpServletRequest request) {
        List<String> miningAreaIds = new ArrayList<>();

        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // userId is set on req before anything else so the service can see whose data is being
        // asked for.
        req.setUserId(detail.getId());

        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        if(CollUtil.isEmpty(miningAreaList)){
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        TypeEnum typeEnum = judgeTime(req.getStartTime(), req.getEndTime());
        if(typeEnum.equals(TypeEnum.NULL_DATA)){
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        if(typeEnum.equals(TypeEnum.GET_LAST)){
            req.setEndTime(LocalDate.parse(req.getEndTime(), Constants.DTF).minusDays(1).toString());
        }

        if (StringUtils.isNotBlank(req.getMiningAreaId())) {
            if (!containsMiningArea(miningAreaList, req.getMiningAreaId())) {
                return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
            }
            miningAreaIds.add(req.getMiningAreaId());
        } else {
            miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
        }

        // Product lines are those with an inlet/outlet configuration for the mining area (or just
        // the requested line if configured there), minus req.getExcludeProductLineIds(); if
        // nothing remains the page is empty.
        req.setProductLineIds(getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                req.getExcludeProductLineIds()));
        if (CollUtil.isEmpty(req.getProductLineIds())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        return RestResponse.newSuccess(statsService.production(req, pageable, miningAreaIds));
    }

    /**
     * Production export: builds the title, picks between the standard and the BOO row layout, then
     * repeats the page query's filtering before writing the file.
     */
    @Operation(summary = "生产报表导出")
    @GetMapping("production/export_excel")
    public void productionExport(@Valid ProductionStatsReq req, @RequestParam(value = "ids",required = false)List<String> ids,
                                 @RequestParam(value = "page",required = false)Integer page,
                                 @RequestParam(value = "size",required = false)Integer size,
                                 HttpServletRequest request, HttpServletResponse response) {
        String dataTitle = "生产报表";
        String title = "";
        if (req.getTimeType().getCode().equals(TimeTypeEnum.CUSTOM.getCode())){
            title = TimeTypeEnum.CUSTOM.getDesc() + "生产报表";
        }else {
            title = "生产" + req.getTimeType().getDesc();
        }
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        req.setUserId(detail.getId());
        // isBo stays false unless a product line id is given and its facility name contains "BOO".
        Boolean isBo = false;
        if(StringUtils.isNotBlank(req.getProductLineId())){
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getProductLineId());
            if(facilityDTO != null){
                // The product line name, when found, is appended in parentheses to the title,
                // which also flows into reportName and the title row.
                title = title + "(" + facilityDTO.getName() + ")";
            }
            if(facilityDTO != null && facilityDTO.getName().contains("BOO")){
                isBo = true;
            }
        }
        String facilityName = "";
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getMiningAreaId());
            if (facilityDTO != null){
                facilityName = facilityDTO.getName();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityName);
        map.put("reportName", title);
        map.put("startTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getStartTime())));
        map.put("endTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getEndTime())));
        map.put("company", "演示单位");
        map.put("source", "演示系统");
        map.put("reportDataName", dataTitle);
      //获取当前sheet页合并单元格信息，如果没有Merge数据则传递空List
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
      //获取数据条标题及其开始及结束列
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        cellTitleDTO.setStartColumn(0);
        // The title row spans columns 0 to 8 for the standard layout and 0 to 4 for the BOO
        // layout.
        if(!isBo){
            cellTitleDTO.setEndColumn(8);
        }else{
            cellTitleDTO.setEndColumn(4);
        }
        cellTitleDTO.setName(facilityName +title);
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs,cellTitleDTO);

        List<String> miningAreaIds = new ArrayList<>();
        // Mining areas are fetched after the map and handlers are built, so every empty-export
        // branch below still carries the full title and date placeholders.
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        if(CollUtil.isEmpty(miningAreaList)){
            reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                    ProductionStatsExportVo.class, writeHandler, sheetWriteHandler);
        }else{
            // NULL_DATA writes an empty export using the class that matches isBo; GET_LAST
            // shortens the end date by one day as in the page query.
            TypeEnum typeEnum = judgeTime(req.getStartTime(), req.getEndTime());
            if(!isBo && typeEnum.equals(TypeEnum.NULL_DATA)){
                reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                        ProductionStatsExportVo.class, writeHandler, sheetWriteHandler);
                return;
            }else if(isBo && typeEnum.equals(TypeEnum.NULL_DATA)){
                reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                        ProductionStatsBoExportVo.class, writeHandler, sheetWriteHandler);
                return;
            }else if(typeEnum.equals(TypeEnum.GET_LAST)){
                req.setEndTime(LocalDate.parse(req.getEndTime(), Constants.DTF).minusDays(1).toString());
            }

            // A mining area outside the user's list ends the export with an empty file of the
            // layout chosen by isBo.
            if (StringUtils.isNotBlank(req.getMiningAreaId())) {
                if (!containsMiningArea(miningAreaList, req.getMiningAreaId())) {
                    if (!isBo) {
                        reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                                ProductionStatsExportVo.class, writeHandler, sheetWriteHandler);
                    } else {
                        reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                                ProductionStatsBoExportVo.class, writeHandler, sheetWriteHandler);
                    }
                    return;
                }
                miningAreaIds.add(req.getMiningAreaId());
            } else {
                miningAreaIds.addAll(miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList()));
            }

            // Product-line filtering matches production(); with a non-empty set the rows come from
            // productionExportData or productionBoExportData depending on isBo.
            req.setProductLineIds(getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                    req.getExcludeProductLineIds()));
            if (CollUtil.isEmpty(req.getProductLineIds())) {
                reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(),
                        ProductionStatsExportVo.class, writeHandler, sheetWriteHandler);
            }else{
                if(!isBo){
                    List<ProductionStatsExportVo> productionStatsExportVos = statsService.productionExportData(req,ids,page,size,miningAreaIds);
                    reportTemplateExcelService.exportReportExcel(response, map, title, productionStatsExportVos,
                            ProductionStatsExportVo.class, writeHandler, sheetWriteHandler);
                }else {
                    List<ProductionStatsBoExportVo> productionStatsExportVos = statsService.productionBoExportData(req,ids,page,size,miningAreaIds);
                    reportTemplateExcelService.exportReportExcel(response, map, title, productionStatsExportVos,
                            ProductionStatsBoExportVo.class, writeHandler, sheetWriteHandler);
                }
            }
        }
    }

    /**
     * Returns the production line-chart series from StatsService.productionLine; no mining-area or
     * time adjustment is done here.
     */
    @Operation(summary = "生产报表折线图列表")
    @GetMapping("production/line")
    public RestResponse<List<ProductionStatsDto>> productionLine(@Valid @ParameterObject ProductionStatsLineReq req) {

        return RestResponse.newSuccess(statsService.productionLine(req));
    }

    /**
     * Reach-rate page limited to configured product lines; unlike the comprehensive and water
     * endpoints, no exclude list is applied.
     */
    @Operation(summary = "达标率分析报表")
    @GetMapping("query_reach_rate_page")
    public RestResponse<DataStoreDTO<ReachRateTotalDTO>> queryReachRatePage(@Valid @ParameterObject ReachRateTotalReq req,
                                                                            @ParameterObject Pageable pageable) {
        // If the mining area has no configured product lines, or the requested line is not among
        // them, an empty page is returned without calling the service.
        req.setProductLineIds(getProductLineIds(req.getMiningAreaId(), req.getProductLineId()));
        if (CollUtil.isEmpty(req.getProductLineIds())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        return RestResponse.newSuccess(statsService.queryReachRatePage(req, pageable));
    }

    /**
     * Reach-rate export with the same product-line narrowing; an empty set writes an export with
     * an empty list.
     */
    @Operation(summary = "达标率分析导出")
    @GetMapping("reach_rate_export_excel")
    public void reachRateExport(@Valid ReachRateTotalExportReq req, HttpServletResponse response) {
        String sheetName = "达标率统计分析报表";
        String title = "达标率统计分析报表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            req.setProductLineIds(getProductLineIds(req.getMiningAreaId(), req.getProductLineId()));
            if (CollUtil.isEmpty(req.getProductLineIds())) {
                ExcelHelper.exportExcel(response, ReachRateTotalDTO.class, new ArrayList<>(), exportParams);
            } else {
                ExcelHelper.exportExcel(response, ReachRateTotalDTO.class, statsService.reachRateExport(req), exportParams);
            }
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Medicament cost page, delegated directly to StatsService.queryMedicamentCostPage.
     */
    @Operation(summary = "药剂成本分析报表")
    @GetMapping("query_medicament_cost_page")
    public RestResponse<DataStoreDTO<MedicamentCostTotalDTO>> queryMedicamentCostPage(@Valid @ParameterObject ReportTotalReq req,
                                                                                      @ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(statsService.queryMedicamentCostPage(req, pageable));
    }

    /**
     * Exports medicament cost rows with ExcelHelper; IOException becomes DATA_ERROR.
     */
    @Operation(summary = "药剂成本分析导出")
    @GetMapping("medicament_cost_excel")
    public void medicamentCostExport(@Valid ReportTotalExportReq req, HttpServletResponse response) {
        String sheetName = "药剂成本分析报表";
        String title = "药剂成本分析报表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, MedicamentCostTotalDTO.class, statsService.medicamentCostExport(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Comprehensive daily report page: requires the given mining area to be one of the user's,
     * then narrows product lines by configuration and by the global pull-exclude list.
     */
    @Operation(summary = "综合报表")
    @GetMapping("query_comprehensive_page")
    public RestResponse<DataStoreDTO<ComprehensiveTotalDTO>> queryComprehensivePage(@Valid @ParameterObject ComprehensiveTotalReq req,
                                                                                    @ParameterObject Pageable pageable,
                                                                                    HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        if (CollUtil.isEmpty(miningAreaList)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        List<String> miningAreaIds = miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
        // A null or blank mining area id is never in the list, so it yields an empty page.
        if (!miningAreaIds.contains(req.getMiningAreaId())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        // The exclude set is every product line id stored in ProductLinePullExcludeConf, read on
        // each call; it is not scoped to the mining area here.
        Set<String> excludeProductLineIds = productLinePullExcludeConfService.list().stream().map(o -> o.getProductLineId()).collect(Collectors.toSet());

        req.setProductLineIds(getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                excludeProductLineIds));
        if (CollUtil.isEmpty(req.getProductLineIds())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        return RestResponse.newSuccess(comprehensiveDayReportService.queryComprehensivePage(req, pageable));
    }

    /**
     * Line-chart data for the comprehensive report; this endpoint does not check the caller's
     * mining areas.
     */
    @Operation(summary = "综合报表-折线图")
    @GetMapping("query_comprehensive_line")
    public RestResponse<List<ComprehensiveTotalDTO>> queryComprehensiveLine(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                                                                        @Schema(description = "开始时间") @RequestParam("startTime") String startTime,
                                                                                        @Schema(description = "结束时间") @RequestParam("endTime") String endTime,
                                                                                        @Schema(description = "产线ID") @RequestParam(value = "productLineId", required = false) String productLineId) {
        // Empty dates default to a 30-day window: start is today minus 29 days and end is today,
        // both in ISO yyyy-MM-dd form.
        LocalDate sDate = LocalDate.now().minusDays(29);
        if (StrUtil.isEmpty(startTime)) {
            startTime = sDate.toString();
        }
        if (StrUtil.isEmpty(endTime)) {
            endTime = LocalDate.now().toString();
        }

        Set<String> excludeProductLineIds = productLinePullExcludeConfService.list().stream().map(o -> o.getProductLineId()).collect(Collectors.toSet());

        // The boolean tells the service whether the whole mining area was asked for (blank product
        // line), alongside the included product-line set after exclusions.
        return RestResponse.newSuccess(comprehensiveDayReportService.queryComprehensiveLine(startTime, endTime,
                miningAreaId, StringUtils.isBlank(productLineId), getIncludeProductLineIds(miningAreaId, productLineId,
                        excludeProductLineIds)));
    }

    /**
     * Comprehensive export: builds title and placeholders, checks that the mining area belongs to
     * the user, then writes either an empty file or the line data.
     */
    @Operation(summary = "综合报表分析导出")
    @GetMapping("comprehensive_export_excel")
    public void comprehensiveExportExcel(ComprehensiveTotalReq req, HttpServletRequest request, HttpServletResponse response) {
        String dataTitle = "综合报表";
        String title = "综合报表";
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        // A product line name from the request is appended in parentheses to the title.
        if (StringUtils.isNotBlank(req.getProductLineName())) {
            title = title + "(" + req.getProductLineName() + ")";
        }
        String facilityName = "";
        if (!StringUtils.isEmpty(req.getMiningAreaId())) {
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getMiningAreaId());
            if (facilityDTO != null) {
                facilityName = facilityDTO.getName();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityName);
        map.put("reportName", title);
        map.put("startTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getStartTime())));
        map.put("endTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getEndTime())));
        map.put("company", "演示单位");
        map.put("source", "演示系统");
        map.put("reportDataName", dataTitle);
        //获取当前sheet页合并单元格信息，如果没有Merge数据则传递空List
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
        //获取数据条标题及其开始及结束列
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        cellTitleDTO.setStartColumn(0);
        // The comprehensive title row spans columns 0 to 13.
        cellTitleDTO.setEndColumn(13);
        cellTitleDTO.setName(facilityName + title);
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        boolean allowed = CollUtil.isNotEmpty(miningAreaList) && miningAreaList.stream().map(FacilityDTO::getId)
                .collect(Collectors.toList()).contains(req.getMiningAreaId());
        // The emptiness check uses getProductLineIds, which does not apply the exclude list; the
        // exclusions are applied only to the set passed to queryComprehensiveLine.
        if (!allowed || CollUtil.isEmpty(getProductLineIds(req.getMiningAreaId(), req.getProductLineId()))) {
            reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(), ComprehensiveTotalDTO.class,
                    writeHandler, sheetWriteHandler);
        } else {

            Set<String> excludeProductLineIds = productLinePullExcludeConfService.list().stream().map(o -> o.getProductLineId()).collect(Collectors.toSet());


            // Export rows come from the same service method as the line chart, with the request's
            // own start and end dates and no 30-day default.
            List<ComprehensiveTotalDTO> comprehensiveTotalDTOS = comprehensiveDayReportService.queryComprehensiveLine(req.getStartTime(), req.getEndTime(),
                    req.getMiningAreaId(), StringUtils.isBlank(req.getProductLineId()), getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                            excludeProductLineIds));
            reportTemplateExcelService.exportReportExcel(response, map, title,
                    comprehensiveTotalDTOS, ComprehensiveTotalDTO.class, writeHandler, sheetWriteHandler);
        }

    }

    /**
     * Water-quantity page with the same mining-area membership and product-line exclusion steps as
     * queryComprehensivePage.
     */
    @Operation(summary = "处理水量报表")
    @GetMapping("query_water_quantity_page")
    public RestResponse<DataStoreDTO<WaterQuantityDTO>> queryWaterQuantityPage(@Valid @ParameterObject WaterQuantityReportReq req,
                                                                               @ParameterObject Pageable pageable,
                                                                               HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        if (CollUtil.isEmpty(miningAreaList)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        List<String> miningAreaIds = miningAreaList.stream().map(FacilityDTO::getId).collect(Collectors.toList());
        if (!miningAreaIds.contains(req.getMiningAreaId())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        Set<String> excludeProductLineIds = productLinePullExcludeConfService.list().stream().map(o -> o.getProductLineId()).collect(Collectors.toSet());

        // The resulting included set is stored on req and used by queryWaterQuantityPage; an empty
        // set short-circuits to an empty page.
        req.setProductLineIds(getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                (excludeProductLineIds)));
        if (CollUtil.isEmpty(req.getProductLineIds())) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }

        return RestResponse.newSuccess(comprehensiveDayReportService.queryWaterQuantityPage(req, pageable));
    }

    /**
     * Water-quantity export: title from the time type plus an optional product line name, then
     * rows from queryWaterQuantityList when the user may see the mining area.
     */
    @Operation(summary = "处理水量分析导出")
    @GetMapping("water_quantity_excel")
    public void waterQuantityExcel(@Valid @ParameterObject WaterQuantityExportReq req, HttpServletRequest request, HttpServletResponse response) {
        String dataTitle = "处理水量报表";
        String title;
        if (req.getTimeType().getCode().equals(TimeTypeEnum.CUSTOM.getCode())){
            title = TimeTypeEnum.CUSTOM.getDesc() + "处理水量报表";
        }else {
            title = "处理水量" + req.getTimeType().getDesc();
        }
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        if(StringUtils.isNotBlank(req.getProductLineName())){
            title = title + "(" + req.getProductLineName() + ")";
        }
        String facilityName = "";
        if (!StringUtils.isEmpty(req.getMiningAreaId())){
            FacilityDTO facilityDTO = iJcssService.get(detail.getTenantId(), req.getMiningAreaId());
            if (facilityDTO != null){
                facilityName = facilityDTO.getName();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("miningArea", facilityName);
        map.put("reportName", title);
        map.put("startTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getStartTime())));
        map.put("endTimeName", Constants.DTF_Chinese.format(Constants.DTF.parse(req.getEndTime())));
        map.put("company", "演示单位");
        map.put("source", "演示系统");
        map.put("reportDataName", dataTitle);

        //获取当前sheet页合并单元格信息，如果没有Merge数据则传递空List
        List<MergeCellDTO> mergeCellDTOs = new ArrayList<>();
        //获取数据条标题及其开始及结束列
        CellTitleDTO cellTitleDTO = new CellTitleDTO();
        cellTitleDTO.setStartColumn(0);
        // The water-quantity title row spans columns 0 to 3.
        cellTitleDTO.setEndColumn(3);
        cellTitleDTO.setName(facilityName + title);
        MergeAndTitleCellWriteHandler writeHandler = new MergeAndTitleCellWriteHandler(mergeCellDTOs, cellTitleDTO);
        MergeAndTitleSheetWriteHandler sheetWriteHandler = new MergeAndTitleSheetWriteHandler(mergeCellDTOs, cellTitleDTO);
        Collection<FacilityDTO> miningAreaList = facilityService.getMiningAreaByUserId(detail.getId());
        boolean allowed = CollUtil.isNotEmpty(miningAreaList) && miningAreaList.stream().map(FacilityDTO::getId)
                .collect(Collectors.toList()).contains(req.getMiningAreaId());
        Set<String> excludeProductLineIds = productLinePullExcludeConfService.list().stream().map(o -> o.getProductLineId()).collect(Collectors.toSet());
        // When the mining area is not allowed, an empty set is stored, so the following check
        // writes an empty export without consulting configured product lines.
        req.setProductLineIds(allowed ? getIncludeProductLineIds(req.getMiningAreaId(), req.getProductLineId(),
                excludeProductLineIds) : new HashSet<>());
        if (CollUtil.isEmpty(req.getProductLineIds())) {
            reportTemplateExcelService.exportReportExcel(response, map, title, new ArrayList<>(), WaterQuantityDTO.class,
                    writeHandler, sheetWriteHandler);
        }else{
            List<WaterQuantityDTO> waterQuantityDTOS = comprehensiveDayReportService.queryWaterQuantityList(req);
            reportTemplateExcelService.exportReportExcel(response, map, title,
                    waterQuantityDTOS, WaterQuantityDTO.class, writeHandler, sheetWriteHandler);
        }
    }

    /**
     * Monthly totals, delegated to MonthTotalReportService with the validated request.
     */
    @Operation(summary = "月报统计")
    @GetMapping("query_month_total_list")
    public RestResponse<MonthTotalDTO> queryMonthTotalList(@ParameterObject @Valid MonthTotalReq monthTotalReq) {
        return RestResponse.newSuccess(monthTotalReportService.queryMonthTotalList(monthTotalReq));
    }

    /**
     * Laboratory and effluent quality monthly data for one mining area and month.
     */
    @Operation(summary = "实验室和出水水质月报")
    @GetMapping("query_lab_report_list")
    public RestResponse<LabReportDTO> queryLabReportList(
            @Schema(description = "矿区") @RequestParam("miningAreaId") String miningAreaId,
            @Schema(description = "月份") @RequestParam("month") String month) {
        return RestResponse.newSuccess(monthTotalReportService.queryLabReportList(miningAreaId, month));
    }

    /**
     * Updates monthly report values; the login user name is passed so the service can record who
     * changed them.
     */
    @Operation(summary = "月度数值修改")
    @PostMapping("upd_month_report_data")
    public RestResponse<Boolean> updMonthReportData(@RequestBody @Valid List<MonthReportUpdReq> req, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(monthTotalReportService.updMonthReportData(req, detail.getUserName()));
    }

    /**
     * Saves the analysis report after stamping the current user's name onto the request.
     */
    @Operation(summary = "总结分析报告")
    @PostMapping("save_analysis_report")
    public RestResponse<Boolean> saveAnalysisReport(@RequestBody @Valid AnalysisReportSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO detail = umsManagerService.getLoginInfo(request);
        req.setUserName(detail.getUserName());
        return RestResponse.newSuccess(monthTotalReportService.saveAnalysisReport(req));
    }

    /**
     * Staff statistics for a mining area and month, delegated to UserTotalAnalysisService.
     */
    @Operation(summary = "人员统计统计")
    @GetMapping("query_user_total")
    public RestResponse<UserTotalAnalysisDTO> queryUserTotal(
            @Schema(description = "矿区") @RequestParam("miningAreaId") String miningAreaId,
            @Schema(description = "月份") @RequestParam("month") String month) {
        return RestResponse.newSuccess(userTotalAnalysisService.queryUserTotal(miningAreaId, month));
    }

    /**
     * Staff list with attendance information for a mining area and month.
     */
    @Operation(summary = "查询人员清单")
    @GetMapping("query_user_list")
    public RestResponse<List<UserAttendanceInfoDTO>> queryUserList(
            @Schema(description = "矿区") @RequestParam("miningAreaId") String miningAreaId,
            @Schema(description = "月份") @RequestParam("month") String month) {
        return RestResponse.newSuccess(userTotalAnalysisService.queryUserList(miningAreaId, month));
    }

    /**
     * Decides how a query ending yesterday is handled before LIMIT_TIME: NULL_DATA when the range
     * covers a single day, GET_LAST when it covers more, NONE_OPERATE otherwise; endTime must be
     * non-null.
     */
    private TypeEnum judgeTime(String startTime, String endTime){

        // The end date is compared as a string with LocalDate.toString(), so it matches only when
        // endTime is in ISO yyyy-MM-dd form.
        if(endTime.equals(LocalDate.now().minusDays(1).toString()) &&
                LocalTime.now().isBefore(LIMIT_TIME)){
            // Example: at 10:00 with start equal to end equal to yesterday, getBetweenDays returns
            // one entry and the caller returns empty data; from 12:05 on, NONE_OPERATE is returned
            // and the range is used as given.
            List<String> timeList = DateUtil.getBetweenDays(startTime, endTime);
            if(timeList.size() == 1){
                return TypeEnum.NULL_DATA;
            }else {
                return TypeEnum.GET_LAST;
            }
        }
        return TypeEnum.NONE_OPERATE;
    }

    /**
     * True when any of the user's facilities has exactly this id; miningAreaId must be non-null,
     * which callers ensure by checking isNotBlank first.
     */
    private boolean containsMiningArea(Collection<FacilityDTO> miningAreaList, String miningAreaId) {
        return miningAreaList.stream().anyMatch(o -> miningAreaId.equals(o.getId()));
    }

    /**
     * Returns the product lines of the mining area that have an inlet/outlet configuration,
     * reduced to the single requested line when one is given; an empty set means nothing to query.
     */
    private Set<String> getProductLineIds(String miningAreaIds, String productLineId) {
        Set<String> productLineIds = new HashSet<>();
        // 过滤有在排口设置里面配置的产线对应的排口
        List<String> filterProductLineIds = facilityService.getInoutConfProductLineIds(miningAreaIds);
        // With no configured lines, an empty set is returned even if a product line id was
        // requested.
        if (CollUtil.isEmpty(filterProductLineIds)) {
            return productLineIds;
        }

        // Example: configured lines {A, B}; request B gives {B}, request C gives {}, no request
        // gives {A, B}.
        if (StringUtils.isNotBlank(productLineId)) {
            if (!filterProductLineIds.contains(productLineId)) {
                return productLineIds;
            } else {
                productLineIds.add(productLineId);
            }
        } else {
            productLineIds.addAll(filterProductLineIds);
        }

        return productLineIds;
    }

    /**
     * Same selection as getProductLineIds, followed by removal of the excluded ids; a null or
     * empty exclude set removes nothing.
     */
    private Set<String> getIncludeProductLineIds(String miningAreaId, String productLineId, Set<String> excludeProductLineIds) {
        Set<String> productLineIds = new HashSet<>();
        // 过滤有在排口设置里面配置的产线对应的排口
        List<String> filterProductLineIds = facilityService.getInoutConfProductLineIds(miningAreaId);
        if (CollUtil.isEmpty(filterProductLineIds)) {
            return productLineIds;
        }
        if (StringUtils.isNotBlank(productLineId)) {
            if (!filterProductLineIds.contains(productLineId)) {
                return productLineIds;
            } else {
                productLineIds.add(productLineId);
            }
        } else {
            productLineIds.addAll(filterProductLineIds);
        }
        // Example: configured {A, B, C} with no line requested and excludes {B} gives {A, C};
        // requesting B gives an empty set after removal.
        if (CollUtil.isNotEmpty(excludeProductLineIds)) {
            productLineIds.removeAll(excludeProductLineIds);
        }
        return productLineIds;
    }

    /**
     * Outcome of judgeTime; callers compare only the constants, and code and value are not read in
     * this controller.
     */
    public enum TypeEnum{
        /**
         * 直接返回空数据
         */
        NULL_DATA(1, "直接返回空数据"),
        /**
         * 往前推一天
         */
        GET_LAST(2, "往前推一天"),
        /**
         * 不做其他操作
         */
        NONE_OPERATE(3, "不做其他操作");

        @Getter
        private final Integer code;
        @Getter
        private final String value;

        TypeEnum(Integer code, String value) {
            this.code = code;
            this.value = value;
        }
    }
}
