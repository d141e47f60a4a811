/*
 * Carries one equipment record as a Lombok @Data bean with generated accessors, equals, hashCode
 * and toString; its integer fields are codes whose meanings are listed in their Swagger
 * descriptions.
 */
package com.valdanix.jinyuan.equipment.dto.equipment;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipmentData {

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productionLineId;

    /**
     * Holds the process unit ID, not a place name.
     */
    @Schema(description = "工艺单元ID")
    private String location;

    @Schema(description = "设备名称")
    private String name;

    @Schema(description = "设备编码")
    private String code;

    @Schema(description = "工艺单元编码")
    private String processUnitCode;

    @Schema(description = "物联设备")
    private String deviceCode;

    @Schema(description = "是否启用 1：启用 0未启用")
    private Integer enable;

    @Schema(description = "小类 1:阀门 2：其他")
    private Integer classify;

    @Schema(description = "设备类型 1：泵类设备 2：非生产设备 3：其他机械设备")
    private Integer type;
}
