/*
 * One table row per date, water station and medicine, giving usage in kg, consumption per ton of
 * water and cost, each with month-on-month and year-on-year comparisons.
 */
package com.valdanix.jinyuan.config.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
public class MedicineConsumptionAnalysisTableDTO implements Serializable {
    /**
     * The date is a plain string in whatever format the producer writes.
     */
    @Schema(description = "日期")
    private String dateStr;

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "所属水站名称")
    private String productionLineName;

    @Schema(description = "药剂id")
    private String medicineId;

    @Schema(description = "药剂name")
    private String medicineName;

    /**
     * Measured amounts are boxed Doubles, so a missing figure is null rather than zero.
     */
    @Schema(description = "使用量kg")
    private Double usageAmount;

    /**
     * The comparison fields are strings, so they carry ready-formatted text instead of numbers.
     */
    @Schema(description = "使用量环比")
    private String usageAmountM;

    @Schema(description = "使用量同比")
    private String usageAmountY;

    @Schema(description = "吨水药耗kg")
    private Double consumption;

    @Schema(description = "吨水药耗环比")
    private String consumptionM;

    @Schema(description = "吨水药耗同比")
    private String consumptionY;

    @Schema(description = "药剂成本")
    private Double usageAmountCost;

    @Schema(description = "使用量成本环比")
    private String usageAmountCostM;

    @Schema(description = "使用量成本同比")
    private String usageAmountCostY;

}
