/*
 * Pairs a flow ID and a node ID, both Long, with a String user ID.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class FlowNodeSetDTO {

    @Schema(description = "流程id")
    private Long flowId;

    @Schema(description = "节点id")
    private Long nodeId;

    @Schema(description = "人员id")
    private String userId;

}
