/*
 * One line item of a purchase: a consumable, its quantity, its unit price and its total; each
 * field must be non-null.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Schema(description = "耗材采购列表请求")
@Data
public class PurchaseConsumableReq implements Serializable {

    @Schema(description = "耗材ID")
    @NotNull(message = "耗材ID不可为空")
    private Long consumableId;

    /**
     * Only non-null is enforced, so zero or negative quantities pass.
     */
    @Schema(description = "采购数量")
    @NotNull(message = "采购数量不可为空")
    private Integer quantity;

    @Schema(description = "耗材单价")
    @NotNull(message = "耗材单价不可为空")
    private BigDecimal price;

    /**
     * totalPrice is not tied to quantity and price here: for 3 units at 2.50 the expected 7.50
     * must be supplied by the caller, and any other value still validates.
     */
    @Schema(description = "合计金额")
    @NotNull(message = "合计金额不可为空")
    private BigDecimal totalPrice;

}
