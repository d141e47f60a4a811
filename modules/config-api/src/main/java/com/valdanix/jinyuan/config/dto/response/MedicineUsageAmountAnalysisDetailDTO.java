/*
 * Usage amounts in kilograms for each time-axis point, plus their total, ready for serialization.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class MedicineUsageAmountAnalysisDetailDTO implements Serializable {

    @Schema(description = "时间轴上的使用量kg")
    private List<Double> data;

    @Schema(description = "使用量合计kg")
    private Double total;
}
