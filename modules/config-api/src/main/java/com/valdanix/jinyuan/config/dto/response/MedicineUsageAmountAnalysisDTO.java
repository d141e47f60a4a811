/*
 * Holds chart data for medicine usage: detail entries keyed by string, next to the labels of the
 * time axis.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

/**
 * Implements Serializable directly instead of extending BaseDTO.
 */
@Data
public class MedicineUsageAmountAnalysisDTO implements Serializable {
    @Schema(description = "数据")
    private Map<String, MedicineUsageAmountAnalysisDetailDTO> amountData;

    @Schema(description = "横坐标时间轴")
    private List<String> timeList;
}
