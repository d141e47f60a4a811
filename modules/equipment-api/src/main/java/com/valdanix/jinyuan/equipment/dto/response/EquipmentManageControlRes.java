/*
 * Response object for one controlled device in a device-management detail, holding its id, numeric
 * type code, type name, device name, device code and an open duration.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "设备管理控制详情返回")
public class EquipmentManageControlRes {

    /**
     * 控制设备类型ID
     */
    @Schema(description = "控制设备类型ID")
    private Long equipmentId;

    /**
     * 设备类型 1：泵类设备 2：非生产设备 3：其他机械设备 6：阀门设备
     */
    @Schema(description = "控制设备类型 1：泵类设备 2：非生产设备 3：其他机械设备 6：阀门设备")
    private Integer equipmentType;

    /**
     * 控制设备类型名称
     */
    @Schema(description = "控制设备类型名称")
    private String equipmentTypeName;

    /**
     * 控制设备名称
     */
    @Schema(description = "控制设备名称")
    private String equipmentName;

    /**
     * 控制设备编码
     */
    @Schema(description = "控制设备编码")
    private String equipmentCode;

    /**
     * 开启时长
     */
    @Schema(description = "开启时长")
    private Integer openDuration;


}
