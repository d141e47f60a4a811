/*
 * Response object for one sample point within a plan, naming the sample and the people who sample,
 * analyse and review it, with the plan's analysis-project details nested as a list.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class PlanSamplePointInfoVo {
    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "计划编号")
    private String code;

    @Schema(description = "采样点名称")
    private String samplePointName;

    @Schema(description = "样品名称")
    private String sampleName;

    @Schema(description = "采样人姓名")
    private String samplerUserName;

    @Schema(description = "化验员姓名")
    private String analysisUserName;

    @Schema(description = "审核员姓名")
    private String reviewUserName;

    /**
     * The list stays null until set, and Lombok's getter and setter pass this same list reference
     * in and out.
     */
    @Schema(description = "计划分析项目对象(多条)")
    private List<PlanAnalysisProjectInfoVo> planAnalysisProjectInfoVoList;

}
