/*
 * Holds a flow run id and the acting user's id; Lombok generates the accessors, and the all-args
 * constructor takes both ids in that order.
 */
package com.valdanix.jinyuan.flow.dto.event;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EventAdoptEventDTO {
    @Schema(description = "流程运行id")
    Long flowRunId;

    @Schema(description = "操作人userId")
    String actionUserId;


}
