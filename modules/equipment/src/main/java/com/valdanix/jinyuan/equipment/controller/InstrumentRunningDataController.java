/*
 * Serves read endpoints for instrument running data: a paged list scoped to the logged-in user's
 * tenant, history for one code and factor over a time range (as a full list or a page), an Excel
 * export of that history, comparison analysis, and a lookup of a single instrument. Each handler
 * passes its request values to InstrumentRunningDataService and wraps the result with
 * RestResponse.newSuccess. The export handler is the exception: it writes the workbook straight to
 * the servlet response and returns nothing. Only the paged list resolves the caller's login.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.envcloud.framework.lite.base.util.ExcelUtils;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;
import com.valdanix.jinyuan.equipment.dto.request.DataAnalysisReq;
import com.valdanix.jinyuan.equipment.dto.request.InstrumentRunningDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.InstrumentRunningDataPageRes;
import com.valdanix.jinyuan.equipment.dto.response.SdsHisDataRes;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.InstrumentRunningDataService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@SuppressWarnings("unchecked")
@Slf4j
@RestController
@RequestMapping(value = "/instrumentRunningData")
@Tag(name = "仪表运行数据")
public class InstrumentRunningDataController {

    /**
     * Does all the data work for every endpoint in this controller.
     */
    @Resource
    private InstrumentRunningDataService instrumentRunningDataService;

    /**
     * Used only by queryRunningData to turn the incoming request into the logged-in user's
     * details.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * 运行数据分页列表
     *
     * @param pageable
     * @param req
     * @return
     */
    @Operation(summary = "运行数据分页列表")
    @GetMapping("query_running_data")
    public RestResponse<DataStoreDTO<InstrumentRunningDataPageRes>> queryRunningData(
            @ParameterObject Pageable pageable,
            @ParameterObject @Validated InstrumentRunningDataPageReq req,
            HttpServletRequest request) {

        // The tenant id is taken from the resolved user and passed as its own argument, and the
        // whole user object is passed as well.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);

        return RestResponse.newSuccess(instrumentRunningDataService.queryRunningData(pageable, req, userInfo.getTenantId(), userInfo));
    }

    /**
     * 运行历史数据查询
     *
     * @param code
     * @param factorCode
     * @param startTime
     * @param endTime
     * @return
     */
    @Operation(summary = "运行历史数据查询")
    @GetMapping("query_running_data_by_time")
    public RestResponse<List<SdsHisDataRes>> queryRunningDataByTime(@Parameter(description = "编码") String code,
                                                                    @Parameter(description = "因子编码") String factorCode,
                                                                    @Parameter(description = "开始时间") LocalDateTime startTime,
                                                                    @Parameter(description = "结束时间") LocalDateTime endTime) {
        // The time bounds are plain query parameters with no @RequestParam, so Spring treats them
        // as optional and they arrive as null when omitted. That applies to code and factorCode
        // too.
        return RestResponse.newSuccess(instrumentRunningDataService.queryRunningDataByTime(code, factorCode, startTime, endTime));
    }

    /**
     * 运行历史数据查询分页
     *
     * @param pageable
     * @param code
     * @param factorCode
     * @param startTime
     * @param endTime
     * @return
     */
    @Operation(summary = "运行历史数据查询分页")
    @GetMapping("query_running_data_page")
    public RestResponse<DataStoreDTO<SdsHisDataRes>> queryRunningDataPage(@ParameterObject Pageable pageable,
                                                                          @Parameter(description = "编码") String code,
                                                                          @Parameter(description = "因子编码") String factorCode,
                                                                          @Parameter(description = "开始时间") LocalDateTime startTime,
                                                                          @Parameter(description = "结束时间") LocalDateTime endTime) {
        // The paged service method takes factorCode before code, the reverse of
        // queryRunningDataByTime. Keep this argument order matched to the service signature, or
        // the two filters will be swapped.
        return RestResponse.newSuccess(instrumentRunningDataService.queryRunningDataPage(pageable, factorCode, code, startTime, endTime));
    }


    /**
     * 运行历史数据导出
     */
    @Operation(summary = "运行历史数据导出")
    @GetMapping("exportExcel")
    public void exportExcel(@Parameter(description = "编码") String code,
                            @Parameter(description = "因子编码") String factorCode,
                            @Parameter(description = "开始时间") LocalDateTime startTime,
                            @Parameter(description = "结束时间") LocalDateTime endTime,
                            @Parameter(description = "文件名称") String fileName,
                            @Parameter(description = "导出列JSON") @RequestParam(required = false) String columnJson,
                            @Parameter(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension,
                            HttpServletResponse response) {

        // The export reuses the unpaged history query, so the file holds every row in the time
        // range rather than one page.
        List<SdsHisDataRes> sdsHisDataRes = instrumentRunningDataService.queryRunningDataByTime(code, factorCode, startTime, endTime);
        // A null or empty result skips rounding but still goes to the exporter, which then writes
        // a file with no data rows.
        if (CollUtil.isNotEmpty(sdsHisDataRes)) {
            // Each value string is parsed as a double, rounded to two decimals with HALF_UP, and
            // written back as a string. For example "12.3456" becomes "12.35" and "7" becomes
            // "7.00". A null or non-numeric value makes parseDouble throw, which aborts the
            // export.
            sdsHisDataRes.forEach(item -> item.setValue(BigDecimal.valueOf(Double.parseDouble(item.getValue()))
                    .setScale(2, RoundingMode.HALF_UP).toString()));
        }
        // A null or empty fileName falls back to "历史数据". The extension defaults to "xls" through
        // the request parameter, and columnJson may be null because it is optional.
        ExcelUtils.exportExcel(StrUtil.isEmpty(fileName) ? "历史数据" : fileName, extension, null, columnJson, sdsHisDataRes, response);
    }

    /**
     * 对比分析
     *
     * @param req
     * @return
     */
    @Operation(summary = "对比分析")
    @GetMapping("query_data_analysis")
    public RestResponse<List<List<SdsHisDataRes>>> queryDataAnalysis(@ParameterObject @Validated DataAnalysisReq req) {
        // Returns one inner list per series being compared, exactly as the service builds them.
        return RestResponse.newSuccess(instrumentRunningDataService.queryDataAnalysis(req));
    }


    /**
     * 单个仪表运行数据查询
     *
     * @param code
     * @return
     */
    @Operation(summary = "单个仪表运行数据查询")
    @GetMapping("query_running_data_by_code")
    public RestResponse<InstrumentRunningDataRes> queryByCode(@Parameter(description = "编码") @RequestParam String code) {
        // Unlike the other endpoints, code here is a required @RequestParam, so Spring rejects a
        // request without it before the service is reached.
        return RestResponse.newSuccess(instrumentRunningDataService.queryByCode(code));
    }
}
