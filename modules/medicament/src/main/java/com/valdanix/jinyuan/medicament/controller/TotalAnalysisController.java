/*
 * Exposes the business-data summary for the statistics view under /total_analysis, delegating to
 * TotalAnalysisService.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.jinyuan.medicament.service.TotalAnalysisService;
import com.valdanix.jinyuan.medicament.support.BusinessDataRes;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 统计分析
 */
@RestController
@RequestMapping("/total_analysis")
@Validated
@Tag(name  = "专题-统计分析")
@Slf4j
public class TotalAnalysisController {

    @Resource
    private TotalAnalysisService totalAnalysisService;

    /**
     * miningAreaIds is required and binds from repeated or comma-separated parameters into a Set,
     * so ?miningAreaIds=a,b,a reaches the service as {a,b}.
     */
    @Operation(summary = "统计分析专题-业务数据")
    @GetMapping("query_business_data")
    public RestResponse<BusinessDataRes> queryBusinessData(@Schema(description = "矿区ID") @RequestParam("miningAreaIds") Set<String> miningAreaIds) {
        return RestResponse.newSuccess(totalAnalysisService.queryBusinessData(miningAreaIds));
    }
}
