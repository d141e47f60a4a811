/*
 * Describes one line of a purchase: which medicament, from which supplier, how many, at what unit
 * price and the line total. Every field must be present.
 */
package com.valdanix.jinyuan.medicament.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Schema(description = "药剂采购列表请求")
@Data
public class PurchaseMedicamentReq implements Serializable {

    @Schema(description = "药剂ID")
    @NotNull(message = "药剂ID不可为空")
    private Long medicamentId;

    @Schema(description = "供应商ID")
    @NotNull(message = "供应商ID不可为空")
    private Long supplierId;

    /**
     * Quantity is a Double, so a fractional amount such as 2.5 passes validation.
     */
    @Schema(description = "采购数量")
    @NotNull(message = "采购数量不可为空")
    private Double quantity;

    @Schema(description = "药剂单价")
    @NotNull(message = "药剂单价不可为空")
    private BigDecimal price;

    /**
     * The total arrives from the client together with the unit price.
     */
    @Schema(description = "合计金额")
    @NotNull(message = "合计金额不可为空")
    private BigDecimal totalPrice;

}
