/*
 * Holds a flow run id and the acting user's id as a Lombok bean; the all-args constructor takes
 * them in that order.
 */
package com.valdanix.jinyuan.flow.dto.event;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class EvenHandleEventDTO {

    @Schema(description = "流程运行id")
    Long flowRunId;

    @Schema(description = "操作人userId")
    String actionUserId;
}
