/*
 * Request body for deleting several flows in one call; it holds the ids to delete.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "删除流程命令模型")
public class FlowBatchDeleteCommand {
    /**
     * Bean validation rejects a null or empty list with this message.
     */
    @NotEmpty(message = "流程id列表要求非空")
    @Schema(description = "流程id")
    private List<Long> ids;
}
