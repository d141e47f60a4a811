/*
 * Carries one emergency plan to create or update; only the name and the process unit are validated
 * as non-blank.
 */
package com.valdanix.jinyuan.warning.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * An emergency plan as saved or updated; one plan per process unit.
 */
@Data
@Schema(description = "报警预案保存")
public class EmergencyPlanSaveReq {

    /**
     * Null when a plan is created; the schema description requires it when an existing plan is
     * updated.
     */
    @Schema(description = "ID，修改时必填")
    private Long id;

    @Schema(description = "预案名称")
    @NotBlank(message = "预案名称不可为空")
    private String name;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元不可为空")
    private String processUnitId;

    @Schema(description = "预案内容")
    private String content;
}
