/*
 * Asks to revoke a business record, identified by its id and by a code saying which kind of record
 * that id refers to.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Schema(description = "撤销流程新增请求")
@Data
public class RevokeProcessSaveReq implements Serializable {

    @Schema(description = "ID")
    @NotNull(message = "ID不可为空")
    private Long id;

    /**
     * Only non-null is checked, so a code outside the documented set still passes validation.
     */
    @Schema(description = "业务类型 0:采购 1：入库 2：出库 3：回库")
    @NotNull(message = "业务类型不可为空")
    private Integer businessType;
}
