/*
 * Holds one line item of an outbound medicament list. @NotNull makes the medicament, supplier and
 * quantity required, while id may be null.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

/**
 * 功能描述:
 * 出库药剂列表请求
 */
@Data
@Schema(description = "出库药剂列表请求")
public class OutStoreMedicamentReq implements Serializable {

    @Schema(description = "ID修改时必传")
    private Long id;

    @Schema(description = "药剂ID")
    @NotNull(message = "药剂ID不可为空")
    private Long medicamentId;


    /**
     * Quantity is a Double, so fractional amounts pass. Validation rejects only null, not zero or
     * negative values.
     */
    @Schema(description = "数量")
    @NotNull(message = "数量不可为空")
    private Double quantity;

    @Schema(description = "供应商ID")
    @NotNull(message = "供应商ID不可为空")
    private Long supplierId;

}
