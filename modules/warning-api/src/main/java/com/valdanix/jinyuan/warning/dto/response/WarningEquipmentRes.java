/*
 * Carries the latest open warning of one device or instrument on a configuration diagram.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Latest open warning of the devices of a configuration diagram.
 */
@Data
@Schema(description = "设备或仪表最新报警")
public class WarningEquipmentRes {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "报警来源")
    private Integer source;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "开始时间")
    private String startTime;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "安装位置")
    private String location;

    @Schema(description = "预警等级")
    private Integer warningLevel;

    /**
     * 1 for a device and 2 for an instrument; it applies only to offline warnings.
     */
    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;
}
