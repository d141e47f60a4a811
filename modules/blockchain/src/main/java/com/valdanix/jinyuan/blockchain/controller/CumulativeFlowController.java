/*
 * Serves cumulative flow data up to a given end time, either as JSON or as an Excel download. Both
 * endpoints call the same CumulativeFlowService query with the raw endTime string, so for the same
 * endTime the export holds the rows the query returns. The export writes them to the servlet
 * response through ExcelHelper.
 */
package com.valdanix.jinyuan.blockchain.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDTO;
import com.valdanix.jinyuan.blockchain.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.blockchain.exception.UnifiedException;
import com.valdanix.jinyuan.blockchain.helper.ExcelHelper;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowService;
import com.valdanix.jinyuan.blockchain.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cumulative_flow")
@Tag(name = "累计流量")
public class CumulativeFlowController {

    @Resource
    private CumulativeFlowService cumulativeFlowService;


    @GetMapping("query_cumulative_flow")
    public RestResponse<List<CumulativeFlowDTO>> queryCumulativeFlow(@Schema(description = "截止时间 格式yyyy-MM-dd HH:mm:ss")
                                                                     @RequestParam("endTime") String endTime) {
        // endTime is passed on as received; its documented format is yyyy-MM-dd HH:mm:ss, and the
        // controller does no parsing or checking of it.
        return RestResponse.newSuccess(cumulativeFlowService.queryCumulativeFlow(endTime));
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Schema(description = "截止时间 格式yyyy-MM-dd HH:mm:ss")
                            @RequestParam("endTime") String endTime,
                            HttpServletResponse response,
                            HttpServletRequest request) {
        String sheetName = "累计流量";
        String title = "累计流量";
        // ExportParams takes the title first and the sheet name second; both are the same text
        // here.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, CumulativeFlowDTO.class, cumulativeFlowService.queryCumulativeFlow(endTime), exportParams);
        } catch (IOException e) {
            // An IOException while writing the workbook becomes a UnifiedException with
            // DATA_ERROR, so the method needs no throws clause and the failure surfaces as the
            // project's unified exception.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }


}
