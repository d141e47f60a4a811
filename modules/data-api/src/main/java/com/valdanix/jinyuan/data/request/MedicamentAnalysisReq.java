/*
 * Query parameters for chemical dosing analysis, filtered by mining area, production line,
 * chemical type and a date range.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDate;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 药剂分析请求模型
 */
@Data
@Tag(name = "药剂分析请求模型")
public class MedicamentAnalysisReq {

    @Parameter(description = "矿区ID")
    String miningAreaId;

    @Parameter(description = "产线ID")
    String productLineId;

    /**
     * These codes differ from FactorFunctionTypeEnum, where PAM is 3 and PAC is 4.
     */
    @Parameter(description = "药剂类型 1:PAM 2:PAC")
    Integer medicamentType;

    /**
     * Spring parses yyyy-MM-dd request text into LocalDate; text in any other form fails binding.
     */
    @Parameter(description = "开始日期, 格式:yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    LocalDate startDate;

    @Parameter(description = "结束日期, 格式:yyyy-MM-dd")
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    LocalDate endDate;
}
