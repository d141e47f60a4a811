/*
 * Bundles one plan's details with the list of its sample points into a single payload.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * @description: 计划对象
 */
@Data
public class LabAbutmentDataVo {

    @Schema(description = "计划信息对象")
    private PlanInfoVo planInfoVo;

    @Schema(description = "计划采样点对象")
    private List<PlanSamplePointInfoVo> planSamplePointInfoVoList;

}
