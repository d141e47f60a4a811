/*
 * A response record linking one medicine to its mining area and water station, with a conversion
 * coefficient and a concentration. Lombok generates the accessors, toString, equals and hashCode.
 */
package com.valdanix.jinyuan.config.dto.response;

import com.valdanix.cloud.sdk.api.dto.zhsw.psfw.BaseDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * With callSuper set to true, equals and hashCode also compare the inherited BaseDTO state, so two
 * records that match on every field here but differ in base fields are unequal.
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

    @Schema(description = "药剂name")
    private String medicineCode;

    /**
     * This is a boxed Double, so a missing value stays null rather than 0.0 and must be
     * null-checked before arithmetic.
     */
    @Schema(description = "换算系数")
    private Double coefficient;

    @Schema(description = "药剂浓度")
    private Double concentration;

}
