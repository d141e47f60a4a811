/*
 * Inherits every create field and its validation and adds the required id of the flow being
 * edited; equality also compares the inherited fields.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 编辑流程：改动后旧版本失效，按新内容另存一版
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FlowEditCommand extends FlowAddCommand {
    @NotNull(message = "流程id要求非空")
    @Schema(description = "流程id")
    private Long id;
}
