/*
 * Reports, per product line, whether the model and intelligent control are switched on, for the
 * cockpit view.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "综合驾驶舱 智能控制返回")
public class DosingConfStatusRes {
    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线名称")
    private String productLineName;

    /**
     * Both switches are boxed Integers using 1 for on and 0 for off, so null is possible.
     */
    @Schema(description = "模型状态 1：开启 0：关闭")
    private Integer modelStatus;

    @Schema(description = "智能控制 1:开启 0：关闭")
    private Integer intelligentControl;

}
