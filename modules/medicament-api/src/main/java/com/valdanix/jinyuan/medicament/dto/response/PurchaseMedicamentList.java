/*
 * One line item nested in a purchase response. It names the supplier and the medicament by ID and
 * display fields, with quantity, unit price, line total, arrived quantity and unit.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.math.BigDecimal;

import lombok.Data;

@Data
@Schema(description = "药剂采购列表")
public class PurchaseMedicamentList implements Serializable {


    @Schema(description = "供应商ID")
    private Long supplierId;

    @Schema(description = "供应商名称")
    private String supplierName;

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "药剂编码")
    private String medicamentCode;

    @Schema(description = "规格型号")
    private String specification;

    /**
     * Ordered quantity is a Double, while arrivalQuantity below is an Integer, so the two amounts
     * use different numeric types.
     */
    @Schema(description = "采购数量")
    private Double quantity;

    @Schema(description = "药剂单价")
    private BigDecimal price;

    @Schema(description = "合计金额")
    private BigDecimal totalPrice;

    @Schema(description = "到货数量")
    private Integer arrivalQuantity;

    @Schema(description = "药剂单位")
    private String unit;
}
