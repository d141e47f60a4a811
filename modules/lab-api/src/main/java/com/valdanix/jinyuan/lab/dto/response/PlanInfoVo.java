/*
 * Response object describing one sampling plan's status, sample-point count, release details and
 * report times; Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class PlanInfoVo {
    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "计划编号")
    private String code;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "采样点数量")
    private Integer samplePointAmount;

    @Schema(description = "发布时间")
    private String releaseTime;

    @Schema(description = "发布人")
    private String releaseUserName;

    /**
     * Unlike its neighbours this field has no Schema annotation, so the generated OpenAPI docs
     * list it without a description.
     */
    private String reportSubTime;

    @Schema(description = "报告生成时间")
    private String reportTime;

}
