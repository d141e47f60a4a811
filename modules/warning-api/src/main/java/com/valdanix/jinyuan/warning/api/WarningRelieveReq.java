package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;

import lombok.Data;

/**
 * Relieves one warning record; without an end time the current time is used.
 */
@Data
@Schema(description = "预警解除入参")
public class WarningRelieveReq {

    @Schema(description = "预警ID")
    @NotBlank(message = "预警ID不可为空")
    private String id;

    /**
     * Optional, and its format is not checked; a value off the stated pattern passes validation.
     */
    @Schema(description = "解除时间 yyyy-MM-dd HH:mm:ss")
    private String endTime;
}
