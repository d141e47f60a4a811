/*
 * Returns the current state of one warning record, as asked for through
 * WarningRecordStatusSearchDTO.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Current state of one warning record.
 */
@Data
@Schema(description = "预警状态")
public class WarningStatusDTO {

    @Schema(description = "ID")
    private String id;

    @Schema(description = "预警状态 1：预警 2：解除预警")
    private Integer status;

    /**
     * Empty while the warning is still open.
     */
    @Schema(description = "结束时间")
    private String endTime;

    @Schema(description = "解除标识 1：自动解除 2：手动解除")
    private Integer relieveSign;
}
