/*
 * Holds the three time series returned by the dosing water quality analysis (inlet SS, outlet SS
 * and dosage), each as a list of TimeValueDTO entries with Lombok-generated accessors.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 加药水质分析结果DTO
 */
@Data
public class MedicateWaterQualityAnalysisResDTO {
    
    @Schema(description = "进水ss数据列表")
    private List<TimeValueDTO> inSsDataList;
    
    @Schema(description = "出水ss数据列表")
    private List<TimeValueDTO> outSsDataList;
    
    @Schema(description = "加药量数据列表")
    private List<TimeValueDTO> dosageDataList;
}
