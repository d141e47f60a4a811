/*
 * Carries one medicine's usage on one production line as a response row: the amount in kilograms,
 * that amount's share, and the day's cost.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;

/**
 * Since callSuper is true, equals and hashCode also compare the fields inherited from BaseDTO, so
 * two rows with equal fields here can still differ.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
public class MedicineConsumptionManagementRateDTO extends BaseDTO {
    @Schema(description = "药剂id")
    private String medicineId;

    @Schema(description = "药剂name")
    private String medicineName;
    @Schema(description = "使用量kg")
    private Double usageAmount;
    /**
     * Both percentage fields are strings, so any rounding or percent formatting must be done
     * before they are set.
     */
    @Schema(description = "使用量百分比")
    private String usageAmountRate;
    @Schema(description = "所属水站id")
    private String productionLineId;
    @Schema(description = "所属水站名称")
    private String productionLineName;
    @Schema(description = "当日药剂成本")
    private Double dailyMedicationCost;
    @Schema(description = "百分比")
    private String rate;
}
