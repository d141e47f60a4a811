/*
 * Carries one row of the monthly lab report: for a date, the averaged outlet water readings for
 * SS, pH and turbidity beside the lab result and an error percentage for each; Lombok generates
 * accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>Description: 月度统计实验室报表列表明细返回</p>
 */
@Tag(name = "月度统计实验室报表列表明细返回")
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class LabReportDetailDTO {

    /** 日期 */
    @Schema(description = "日期")
    private String totalDate;

    /** 出水水质(SS)平均值 */
    @Schema(description = "出水水质(SS)平均值")
    private String outWaterQuality;

    @Schema(description = "实验室检测结果(SS)")
    private String labSsResult;

    /**
     * The error percentage is held as text, so any rounding or percent formatting is left to
     * whoever fills it.
     */
    @Schema(description = "SS误差值%")
    private String ssErrorVal;

    @Schema(description = "PH平均值")
    private String outWaterPH;

    @Schema(description = "实验室检测结果(PH)")
    private String labPhResult;

    @Schema(description = "PH误差值%")
    private String phErrorVal;

    @Schema(description = "浊度平均值")
    private String outWaterZd;

    @Schema(description = "实验室检测结果(浊度)")
    private String labZdResult;

    @Schema(description = "浊度误差值%")
    private String zdErrorVal;
}
