/*
 * One line item of a consumable purchase, nested in PurchaseConsumableInfo.dataList, pairing the
 * consumable's identity, specification and unit with its ordered and arrived counts and prices;
 * Lombok @Data generates its accessors.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;

@Data
@Schema(description = "耗材采购列表")
public class PurchaseConsumableList implements Serializable {
    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String consumableCode;

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "采购数量")
    private Integer quantity;

    @Schema(description = "耗材单价")
    private BigDecimal price;

    /**
     * totalPrice is a stored field here, not computed from quantity and price.
     */
    @Schema(description = "合计金额")
    private BigDecimal totalPrice;

    @Schema(description = "到货数量")
    private Integer arrivalQuantity;

    @Schema(description = "耗材单位")
    private String unit;

}
