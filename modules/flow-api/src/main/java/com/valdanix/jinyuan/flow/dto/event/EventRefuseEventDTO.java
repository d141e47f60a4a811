/*
 * Holds a flow run id and the acting user's id; the all-args constructor takes the run id first,
 * then the user id.
 */
package com.valdanix.jinyuan.flow.dto.event;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EventRefuseEventDTO {

    @Schema(description = "流程运行id")
    Long flowRunId;

    @Schema(description = "操作人userId")
    String actionUserId;
}
