/*
 * Holds one medicine concentration setting, which ties a medicine's concentration value to a
 * mining area and a water station, each by id and display name. Lombok generates accessors, and
 * equality also compares the inherited BaseDTO fields.
 */
package com.valdanix.jinyuan.config.api;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药剂浓度配置
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineConcentrationConfigurationDTO extends BaseDTO {
    @Schema(description = "所属矿区id")
    private String miningAreaId;

    @Schema(description = "所属矿区name")
    private String miningAreaName;

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "所属水站名称")
    private String productionLineName;


    @Schema(description = "药剂id")
    private String medicineId;

    @Schema(description = "药剂name")
    private String medicineName;

    /**
     * Boxed Double, so it may be null when no value has been set.
     */
    @Schema(description = "药剂浓度")
    private Double concentration;
}
