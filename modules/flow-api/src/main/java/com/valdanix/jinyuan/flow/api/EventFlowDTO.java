/*
 * Carries a flow's summary between modules: id, name, form id, owning station id and whether any
 * approval node lets the initiator choose approvers.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Lombok generates accessors, equals, hashCode and toString over every field; with no final fields
 * the only constructor is the no-arg one.
 */
@Data
public class EventFlowDTO {
    @Schema(description = "流程id")
    private Long id;

    /**
     * 流程名称
     */
    @Schema(description = "流程名称")
    private String name;

    /**
     * 审批节点是否存在发起人自选 true存在 false不存在
     */
    @Schema(description = "审批节点是否存在发起人自选 true存在 false不存在")
    private Boolean isSelf;

    @Schema(description = "表单id")
    private Long customId;

    @Schema(description = "所属水站id")
    private String productionLineId;
}
