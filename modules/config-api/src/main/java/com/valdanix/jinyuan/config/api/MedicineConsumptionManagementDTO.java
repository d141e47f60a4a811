/*
 * Describes one medicine consumption row for a water station and a medicine over a day or a month:
 * the amount used, the inflow volume and the consumption per ton. Lombok generates accessors, and
 * equality includes BaseDTO fields.
 */
package com.valdanix.jinyuan.config.api;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药耗管理
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineConsumptionManagementDTO extends BaseDTO {

    @Schema(description = "日期类型 1日 2月")
    private Integer dateType;

    /**
     * Read together with dateType, which says whether this names a day or a month.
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

    @Schema(description = "使用量kg")
    private Double usageAmount;

    @Schema(description = "进水流量m³")
    private Double inflow;

    /**
     * Stored as given; nothing here computes it from usageAmount and inflow.
     */
    @Schema(description = "吨水药耗kg")
    private Double consumption;

    @JsonIgnore
    private Object date;


}
