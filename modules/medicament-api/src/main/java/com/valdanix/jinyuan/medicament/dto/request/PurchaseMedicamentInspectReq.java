/*
 * Carries a reviewer's decision on one medicament purchase. The record ID, the review result code
 * and the workflow task ID are required, and the remarks are optional.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Schema(description = "药剂采购审核请求")
@Data
public class PurchaseMedicamentInspectReq implements Serializable {

    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    @Schema(description = "审核结果")
    @NotNull(message = "审核结果不可为空")
    private Integer consequence;

    @Schema(description = "备注")
    private String comments;

    /**
     * NotBlank rejects null, empty and whitespace-only task IDs, which is stricter than the
     * NotNull on the other required fields.
     */
    @Schema(description = "任务ID")
    @NotBlank(message = "任务ID不可为空")
    private String taskId;
}
