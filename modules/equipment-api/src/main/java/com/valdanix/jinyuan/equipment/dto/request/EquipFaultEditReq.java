/*
 * Edits the fault persistence reason of one equipment fault, identified by a string ID.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

@Data
@Schema(description = "设备故障编辑请求")
public class EquipFaultEditReq {

    @Parameter(description = "ID不可为空")
    @NotBlank(message = "ID不可为空")
    private String id;

    /**
     * Unconstrained, so it may be null or empty.
     */
    @Parameter(description = "故障持续原因")
    private String faultReason;
}
