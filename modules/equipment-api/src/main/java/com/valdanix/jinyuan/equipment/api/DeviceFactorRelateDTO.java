/*
 * Serializable link between a device or meter code and a point code, with a type and type name;
 * Lombok adds accessors, equality, both constructors and a builder.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Data
@Builder
public class DeviceFactorRelateDTO implements Serializable {

    @Schema(description = "ID")
    private Long id;

    /**
     * Per the schema text, 1 means device and 2 means meter; no other value is checked here.
     */
    @Schema(description = "业务类型 1：设备 2：仪表")
    private Integer businessType;

    @Schema(description = "设备 仪表编码")
    private String equipmentCode;

    /**
     * 点位编码
     */
    @Schema(description = "点位编码")
    private String factorCode;

    /**
     * 类型
     */
    @Schema(description = "类型")
    private Integer type;

    /**
     * 类型名称
     */
    @Schema(description = "类型名称")
    private String typeName;

    private Boolean deleted;

    private String deviceCOde;
}
