/*
 * Request to switch the fault and offline model on or off for one function type.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description：故障状态保存对象
 **/
@Data
@NoArgsConstructor
@Schema(description = "故障离线模型状态配置新增请求")
public class ErrorStatusSaveReq {
    /**
     * Only nullness is checked, so a type outside 1 to 5 passes validation.
     */
    @Schema(description = "功能类型 1:加药泵;2:加药流量仪表;3:入水流量仪表;4:入水SS仪表;5:出水SS仪表")
    @NotNull(message = "功能类型不可为空")
    private Integer type;

    @Schema(description = "故障离线模型状态配置 1：开启 0：关闭")
    @NotNull(message = "故障离线模型状态配置不可为空")
    private Integer ifOpenModel;
}
