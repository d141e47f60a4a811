/*
 * Exposes REST endpoints for in/out water self-checks. Conditions are saved and paged through
 * InoutWaterConditionService, while records are paged, deleted and exported through
 * InoutWaterRecordService. Each endpoint delegates to its service and wraps the result in
 * RestResponse, except the export, which writes an Excel file straight to the HTTP response.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.request.InoutWaterConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterRecordPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.service.InoutWaterConditionService;
import com.valdanix.jinyuan.equipment.service.InoutWaterRecordService;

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

/**
 * @Description: 进出水自检
 */
@RestController
@RequestMapping("/inoutWaterRecord")
@Tag(name = "进出水自检")
public class InoutWaterController {

    @Resource
    private InoutWaterConditionService inoutWaterConditionService;

    @Resource
    private InoutWaterRecordService inoutWaterRecordService;

    @Operation(summary = "新增/修改")
    @PostMapping("save_or_update")
    public RestResponse<Boolean> save(@RequestBody @Validated InoutWaterConditionEditReq req) {
        return RestResponse.newSuccess(inoutWaterConditionService.saveOrUpdate(req));
    }


    @Operation(summary = "条件分页列表")
    @GetMapping("condition_page")
    public RestResponse<DataStoreDTO<InoutWaterConditionPageRes>> page(@ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(inoutWaterConditionService.page(pageable));
    }


    @Operation(summary = "记录分页")
    @GetMapping("record_page")
    public RestResponse<DataStoreDTO<InoutWaterRecordPageRes>> recordPage(@ParameterObject Pageable pageable, @ParameterObject @Validated DosingPumpRecordPageReq req) {
        return RestResponse.newSuccess(inoutWaterRecordService.recordPage(pageable, req));
    }

    @Operation(summary = "记录删除")
    @PostMapping("record_batch_delete")
    public RestResponse<Boolean> recordBatchDelete(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(inoutWaterRecordService.deleteByIds(ids));
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject DosingPumpRecordExcelReq req, HttpServletResponse response) {
        String sheetName = "处理单元运行效果记录";
        String title = "处理单元运行效果记录";
        // ExportParams takes the title first and the sheet name second; both hold the same text
        // here.
        ExportParams exportParams = new ExportParams(title, sheetName);

        try {
            // The rows from queryDataList are laid out by the column annotations on
            // InoutWaterRecordPageRes and written into the response stream, which is why the
            // method returns nothing. Only an IOException is turned into DATA_ERROR; other
            // exceptions pass through unchanged.
            ExcelHelper.exportExcel(response, InoutWaterRecordPageRes.class, inoutWaterRecordService.queryDataList(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

}
