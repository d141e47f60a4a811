/*
 * Holds one analysis item of a plan for a response, linking the plan code and sample point id to
 * the item's unit, suggested frequency and method, result and standard value; @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class PlanAnalysisProjectInfoVo {

    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "计划编号")
    private String code;

    @Schema(description = "采样点ID")
    private Integer samplePointId;

    @Schema(description = "分析项目名称")
    private String name;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "建议分析频次")
    private String analysisFrequency;

    @Schema(description = "建议分析方法")
    private String analysisWay;

    /**
     * The result and the standard value are both strings, so any numeric comparison between them
     * must parse them first.
     */
    @Schema(description = "化验结果")
    private String analysisResult;

    @Schema(description = "标准值")
    private String standardVal;
}
