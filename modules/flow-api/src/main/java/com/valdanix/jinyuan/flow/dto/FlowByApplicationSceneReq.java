/*
 * Request that selects flows by application scene; the schema text lists the allowed enum values.
 */
package com.valdanix.jinyuan.flow.dto;

import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FlowByApplicationSceneReq {

    @NotNull(message = "应用场景要求非空")
    @Schema(description = "应用场景, 可选值 通用审批:EVENT_HUBS;设备报废:EQUIPMENT_SCRAP;耗材回库:CONSUMABLE_RETURN;药剂回库:MEDICAMENT_RETURN")
    ApplicationSceneEnum applicationScene;
}
