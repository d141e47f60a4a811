/*
 * Request to revoke a return flow, naming only the required return record id.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 撤销回库流程
 */
@Data
public class RevokeProcessSaveReq {
    @NotNull(message = "ID不可为空")
    @Schema(description = "回库单id")
    private Long id;
}
