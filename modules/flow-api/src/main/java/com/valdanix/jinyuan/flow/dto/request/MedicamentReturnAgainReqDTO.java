/*
 * Resubmission request for a medicament return: every field of the original return request, plus
 * the return record id and the flow run id, both required.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 药剂回库重新上报
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MedicamentReturnAgainReqDTO extends MedicamentReturnReqDTO {
    @NotNull(message = "ID不可为空")
    @Schema(description = "ID")
    private Long id;

    @NotNull(message = "流程运转id不可为空")
    @Schema(description = "流程运转id")
    private Long flowRunId;
}
