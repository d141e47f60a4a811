/*
 * Carries one link between a device or meter and a point back to API callers as a serializable
 * object. Lombok @Data generates the accessors, equals/hashCode and toString. @Builder builds
 * instances through the hand-written all-args constructor.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
@Schema(description = "设备仪表关联返回")
public class DeviceFactorRelateRes implements Serializable {


    @Schema(description = "ID")
    private Long id;

    /**
     * 业务类型 1：设备 2：仪表
     */
    @Schema(description = "业务类型 1：设备 2：仪表")
    private Integer businessType;

    /**
     * 设备 仪表编码
     */
    @Schema(description = "设备 仪表编码")
    private String equipmentCode;

    /**
     * 设备 仪表名称
     */
    @Schema(description = "设备 仪表名称")
    private String equipmentName;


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

    /**
     * 物联编码
     */
    @Schema(description = "物联编码")
    private String deviceCode;


    /**
     * This no-arg constructor lets frameworks such as JSON deserializers create an empty instance
     * and then fill it through setters.
     */
    public DeviceFactorRelateRes() {
    }

    /**
     * Because an explicit constructor exists, Lombok's builder calls this one instead of
     * generating its own. Its parameters must therefore stay in field declaration order, and any
     * new field must be added here too.
     */
    public DeviceFactorRelateRes(Long id, Integer businessType, String equipmentCode, String equipmentName,
                                 String factorCode, Integer type, String typeName, String deviceCode) {
        this.id = id;
        this.businessType = businessType;
        this.equipmentCode = equipmentCode;
        this.equipmentName = equipmentName;
        this.factorCode = factorCode;
        this.type = type;
        this.typeName = typeName;
        this.deviceCode = deviceCode;
    }
}
