/*
 * Exposes HTTP endpoints over two services: condition settings are saved and paged through the
 * condition service, while records are paged, deleted in batch and exported through the record
 * service. Every endpoint except the export wraps the service result in a success response, and
 * the export writes a spreadsheet straight into the servlet response.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.request.ProcessUnitWaterConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterRecordPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterConditionService;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterRecordService;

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
@RequestMapping("/processUnitWaterRecord")
@Tag(name = "工艺单元水质分析")
public class ProcessUnitWaterController {

    @Resource
    private ProcessUnitWaterConditionService processUnitWaterConditionService;
    @Resource
    private ProcessUnitWaterRecordService processUnitWaterRecordService;

    /**
     * The body is validated before the method runs, so a constraint failure stops the call before
     * anything is saved. The service decides whether the request creates or updates.
     */
    @Operation(summary = "新增/修改")
    @PostMapping("save_or_update")
    public RestResponse<Boolean> save(@RequestBody @Validated ProcessUnitWaterConditionEditReq req) {
        return RestResponse.newSuccess(processUnitWaterConditionService.saveOrUpdate(req));
    }

    @Operation(summary = "条件分页列表")
    @GetMapping("condition_page")
    public RestResponse<DataStoreDTO<ProcessUnitWaterConditionPageRes>> page(@ParameterObject Pageable pageable) {
        return RestResponse.newSuccess(processUnitWaterConditionService.page(pageable));
    }

    /**
     * Paging and sorting come from the standard Pageable query parameters. The filter object is
     * bound from the remaining query parameters and validated.
     */
    @Operation(summary = "记录分页")
    @GetMapping("record_page")
    public RestResponse<DataStoreDTO<ProcessUnitWaterRecordPageRes>> recordPage(@ParameterObject Pageable pageable
            , @ParameterObject @Validated DosingPumpRecordPageReq req) {
        return RestResponse.newSuccess(processUnitWaterRecordService.recordPage(pageable, req));
    }

    /**
     * The ids arrive as a JSON array in the body, and binding them to a Set drops repeats, so [3,
     * 3, 5] reaches the service as two ids.
     */
    @Operation(summary = "记录删除")
    @PostMapping("record_batch_delete")
    public RestResponse<Boolean> recordBatchDelete(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(processUnitWaterRecordService.deleteByIds(ids));
    }

    /**
     * Returns nothing because ExcelHelper writes the workbook into the response. Every row
     * matching the filter is fetched in one unpaged call, and the rows use the same response class
     * as record paging.
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject DosingPumpRecordExcelReq req, HttpServletResponse response) {

        String sheetName = "处理单元运行效果验证记录";
        String title = "处理单元运行效果验证记录";
        // ExportParams takes the title first and the sheet name second, and both are the same text
        // here.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, ProcessUnitWaterRecordPageRes.class, processUnitWaterRecordService.queryDataList(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

}
