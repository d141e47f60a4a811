/*
 * Serves the dosing pump self-check module under /dosing_pump_condition. Condition rules are
 * created, paged and listed for selection through DosingPumpConditionService. Check records are
 * paged, deleted in batches and exported to Excel through DosingPumpRecordService. Every endpoint
 * except the export delegates to one of the two services and wraps the result in RestResponse; the
 * export writes a workbook straight into the HTTP response instead.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionEditReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpConditionPageReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordExcelReq;
import com.valdanix.jinyuan.equipment.dto.request.DosingPumpRecordPageReq;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpConditionPageRes;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.DosingPumpRecordPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.service.DosingPumpConditionService;
import com.valdanix.jinyuan.equipment.service.DosingPumpRecordService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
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
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@Tag(name = "加药泵自检")
@RequestMapping("/dosing_pump_condition")
public class DosingPumpController {

    @Resource
    private DosingPumpConditionService dosingPumpConditionService;

    @Resource
    private DosingPumpRecordService dosingPumpRecordService;


    /**
     * One endpoint covers both insert and update. saveOrUpdate decides which one applies from the
     * validated request, and its Boolean result is returned as is.
     */
    @Operation(summary = "新增/修改")
    @PostMapping("save_or_update")
    public RestResponse<Boolean> save(@RequestBody @Validated DosingPumpConditionEditReq req) {
        return RestResponse.newSuccess(dosingPumpConditionService.saveOrUpdate(req));
    }

    @Operation(summary = "条件分页列表")
    @GetMapping("condition_page")
    public RestResponse<DataStoreDTO<DosingPumpConditionPageRes>> page(@ParameterObject Pageable pageable,
                                                                 @ParameterObject @Validated DosingPumpConditionPageReq req) {
        return RestResponse.newSuccess(dosingPumpConditionService.page(pageable, req));
    }

    @Operation(summary = "全部条件下拉")
    @GetMapping("condition_sel")
    public RestResponse<List<BaseSelDTO>> conditionSel(@RequestParam("businessType") @Parameter(description = "1 加药泵自检 2 进出水自检 3 工艺单元水质分析 4 运行数据异常分析") Integer businessType) {
        return RestResponse.newSuccess(dosingPumpConditionService.conditionSel(businessType));
    }

    @Operation(summary = "记录分页")
    @GetMapping("record_page")
    public RestResponse<DataStoreDTO<DosingPumpRecordPageRes>> recordPage(@ParameterObject Pageable pageable,
                                                                    @ParameterObject @Validated DosingPumpRecordPageReq req) {
        return RestResponse.newSuccess(dosingPumpRecordService.recordPage(pageable, req));
    }

    @Operation(summary = "记录删除")
    @PostMapping("record_batch_delete")
    public RestResponse<Boolean> recordBatchDelete(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(dosingPumpRecordService.deleteByIds(ids));
    }

    /**
     * Writes every record that matches req into a spreadsheet. Its title and sheet name are the
     * same fixed text, and its columns are defined by DosingPumpRecordExcelVo.
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject DosingPumpRecordExcelReq req, HttpServletResponse response) {
        String sheetName = "加药泵自检记录";
        String title = "加药泵自检记录";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // The method returns void because ExcelHelper writes the file into response. The
            // record query also runs inside the try, but only an IOException is converted to a
            // UnifiedException with DATA_ERROR; other exceptions propagate unchanged.
            ExcelHelper.exportExcel(response,
                    DosingPumpRecordExcelVo.class,
                    dosingPumpRecordService.queryDataList(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

}
