/*
 * Holds a flow run id, the acting user's id, and a user id and role id; the all-args constructor
 * takes all four in declaration order.
 */
package com.valdanix.jinyuan.flow.dto.event;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EventReassignmentEventDTO {
    @Schema(description = "流程运行id")
    Long flowRunId;

    @Schema(description = "操作人userId")
    String actionUserId;

    @Schema(description = "用户id")
    private String userId;

    @Schema(description = "角色id")
    private String roleId;

}
