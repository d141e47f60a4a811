/*
 * Ties one child node to its condition groups and branch priority; Lombok generates the accessors.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class NodeConditionGroupDTO {

    //子节点id
    @Schema(description = "子节点id")
    private Long nodeId;


    //条件组
    @Schema(description = "条件节点: 条件组")
    List<FlowAddConditionGroupDTO> conditionGroups;


    //优先级
    @Schema(description = "条件节点: 优先级")
    Integer priority;
}
