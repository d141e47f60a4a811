/*
 * Holds one row of medicine usage for a production line on a day or in a month, with shift usages,
 * inflow, per-ton consumption and cost; Lombok builds its accessors, and equality also covers the
 * inherited BaseDTO fields.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class MedicineConsumptionManagementDTO extends BaseDTO {
    /**
     * Tells how dateStr is read: 1 for a day, 2 for a month.
     */
    @Schema(description = "日期类型 1日 2月")
    private Integer dateType;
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

    @Schema(description = "白班使用量kg")
    private Double dayShiftUsageAmount;
    @Schema(description = "夜班使用量kg")
    private Double nightShiftUsageAmount;
    @Schema(description = "使用量kg")
    private Double usageAmount;
    @Schema(description = "进水流量m³")
    private Double inflow;
    @Schema(description = "吨水药耗kg")
    private Double consumption;
    @Schema(description = "当日药剂成本")
    private Double dailyMedicationCost;
    @Schema(description = "当日药剂单价")
    private Double dailyMedicationUnitPrice;

    /**
     * Jackson skips this property when writing and reading JSON, so clients never see it and only
     * Java code can set it.
     */
    @JsonIgnore
    private Object date;
}
