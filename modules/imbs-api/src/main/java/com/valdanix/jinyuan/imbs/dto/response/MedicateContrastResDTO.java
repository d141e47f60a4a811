/*
 * Pairs the actual dosing series with the suggested dosing series, so a chart can compare them
 * over the same time axis.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 药剂对比结果
 */
@Data
public class MedicateContrastResDTO {

    @Schema(description = "实际加药量列表")
    private List<TimeValueDTO> realDataList;

    @Schema(description = "建议加药量列表")
    private List<TimeValueDTO> proposeDataList;
}
