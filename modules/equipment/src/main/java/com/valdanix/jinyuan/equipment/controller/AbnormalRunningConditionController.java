/*
 * Exposes HTTP endpoints for abnormal-running conditions and the records they produce, and splits
 * the work between two services. Condition writes and condition paging go to
 * AbnormalRunningConditionService. Record paging, batch deletion and Excel export go to
 * AbnormalRunningRecordService. Each JSON endpoint wraps the service result in
 * RestResponse.newSuccess, while the export endpoint writes a spreadsheet straight to the servlet
 * response. The controller keeps no state beyond the two injected services, so its endpoints need
 * no call order.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.AbnormalRunningConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningRecordPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningConditionService;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/abnormal_running_condition")
@Tag(name = "异常运行数据分析")
public class AbnormalRunningConditionController {

    @Resource
    private AbnormalRunningConditionService abnormalRunningConditionService;
    @Resource
    private AbnormalRunningRecordService abnormalRunningRecordService;

    @PostMapping("save_or_update")
    @Operation(summary = "新增/修改")
    public RestResponse<Boolean> save(@RequestBody @Validated AbnormalRunningConditionEditReq req) {
        return RestResponse.newSuccess(abnormalRunningConditionService.saveOrUpdate(req));
    }

    @GetMapping("condition_page")
    @Operation(summary = "条件分页列表")
    public RestResponse<DataStoreDTO<AbnormalRunningConditionPageRes>> page(@ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(abnormalRunningConditionService.page(pageable));
    }

    /**
     * Record paging reuses the dosing-pump page request as its filter, bound and validated from
     * query parameters alongside the standard page and size parameters.
     */
    @GetMapping("record_page")
    @Operation(summary = "记录分页")
    public RestResponse<DataStoreDTO<AbnormalRunningRecordPageRes>> recordPage(@ParameterObject Pageable pageable,
                                                                               @ParameterObject @Validated DosingPumpRecordPageReq req) {
        return RestResponse.newSuccess(abnormalRunningRecordService.recordPage(pageable, req));
    }

    /**
     * The ids arrive as a JSON array bound to a Set, so duplicate ids collapse to one before
     * deleteByIds runs.
     */
    @PostMapping("record_batch_delete")
    @Operation(summary = "记录删除")
    public RestResponse<Boolean> recordBatchDelete(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(abnormalRunningRecordService.deleteByIds(ids));
    }

    /**
     * Export ignores paging: queryDataList returns the whole filtered list, and ExcelHelper
     * renders it with the AbnormalRunningRecordPageRes columns under a single title and sheet
     * name.
     */
    @GetMapping(value = "/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject DosingPumpRecordExcelReq req, HttpServletResponse response) {
        String sheetName = "异常运行数据分析记录";
        String title = "异常运行数据分析记录";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, AbnormalRunningRecordPageRes.class, abnormalRunningRecordService.queryDataList(req), exportParams);
        } catch (IOException e) {
            // An IOException while writing the workbook is rethrown as UnifiedException with
            // DATA_ERROR, so the caller gets the module's unchecked error instead of a checked
            // exception.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }
}
