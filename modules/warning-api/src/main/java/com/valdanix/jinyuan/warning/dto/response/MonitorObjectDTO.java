/*
 * Holds one device or instrument covered by a push setting.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * A device or instrument monitored by a push setting.
 */
@Data
@Schema(description = "监测对象")
public class MonitorObjectDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    /**
     * "d" for a device and "s" for an instrument; monitorTypeName holds the shown name.
     */
    @Schema(description = "监测对象类型 d:设备 s:仪表")
    private String monitorType;

    @Schema(description = "监测对象类型名称")
    private String monitorTypeName;
}
