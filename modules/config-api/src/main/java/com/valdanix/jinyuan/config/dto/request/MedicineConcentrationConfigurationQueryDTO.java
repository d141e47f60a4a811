/*
 * Query filter for medicine concentration settings, adding mining area, water station, medicine
 * and tenant fields to the inherited BaseQuery. With callSuper set, equals and hashCode also use
 * the superclass state.
 */
package com.valdanix.jinyuan.config.dto.request;

import com.valdanix.cloud.sdk.api.dto.zhswjcssv2.BaseQuery;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药剂浓度配置_查询对象
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class MedicineConcentrationConfigurationQueryDTO extends BaseQuery {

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
     * Unlike the other filter fields, this one has no schema description.
     */
    private String tenantId;


}
