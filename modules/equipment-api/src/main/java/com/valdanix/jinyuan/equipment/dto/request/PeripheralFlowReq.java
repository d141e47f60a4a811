/*
 * Request to create or edit a peripheral pool flowmeter setting, keyed by instrument code.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * @Description：外围水池流量计设置请求
 */
@Data
@Schema(description = "外围水池流量计设置请求")
public class PeripheralFlowReq {
    /**
     * Has no constraint; the description requires it only when editing.
     */
    @Schema(description = "ID 编辑必传")
    private Long id;

    @Schema(description = "流量计编码")
    @NotBlank(message = "流量计编码不可为空")
    private String instrumentCode;
}
