/*
 * Identifies one flow by id for a path lookup; validation rejects a missing id.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FlowPathQuery {
    @NotNull(message = "流程id要求非空")
    @Schema(description = "流程id")
    private Long id;
}
