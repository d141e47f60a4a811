/*
 * Holds dosing totals for the previous and current periods plus their period-over-period and
 * year-over-year comparisons, all as strings; Lombok supplies accessors and a no-argument
 * constructor.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p>Description: 药剂分析模型</p>
 */
@Data
@NoArgsConstructor
@Schema(name = "药剂分析模型")
public class MedicamentAnalysisDTO {
    @Schema(description = "加药量统计-上一周期加药量")
    String lastPeriodDosage;
    @Schema(description = "加药量统计-当前周期加药量")
    String currentPeriodDosage;
    @Schema(description = "加药量环比")
    String qoq;
    @Schema(description = "加药量同比")
    String yoy;
}
