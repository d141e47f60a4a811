package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * A device or instrument of a process unit and whether a push setting already covers it.
 */
@Data
@Schema(description = "监测对象选中信息")
public class MonitorObjectSelectedDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "监测对象类型 d:设备 s:仪表")
    private String monitorType;

    /**
     * True when a push setting already holds this object; it is boxed, so null is possible.
     */
    @Schema(description = "是否已配置")
    private Boolean isSelected;
}
