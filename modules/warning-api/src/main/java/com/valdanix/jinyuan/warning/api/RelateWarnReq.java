package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * Links one warning record to a business record (an event or a maintenance task).
 */
@Data
@Schema(description = "预警关联业务入参")
public class RelateWarnReq {

    @Schema(description = "预警ID")
    @NotBlank(message = "预警ID不可为空")
    private String id;

    @Schema(description = "业务ID")
    @NotBlank(message = "业务ID不可为空")
    private String businessId;

    /**
     * Only null is rejected; any integer passes validation, not just the two codes listed in the
     * schema text.
     */
    @Schema(description = "业务类型 1：事件 2：养护")
    @NotNull(message = "业务类型不可为空")
    private Integer businessType;
}
