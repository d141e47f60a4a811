/*
 * Request body for resubmitting a consumable return: it inherits every return field and adds the
 * record id and flow-run id, both rejected when null.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
public class ConsumableReturnAgainReqDTO extends ConsumableReturnReqDTO {

    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    @Schema(description = "流程运转id(重新上报使用)")
    @NotNull(message = "流程运转id不可为空")
    private Long flowRunId;
}
