/*
 * Response row for a medicament stock-in list. It holds one medicament, its supplier and four
 * quantities. Lombok's @Data generates the accessors, equals, hashCode and toString, and the class
 * is Serializable.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "药剂入库列表")
public class MedicamentInStoreList implements Serializable {

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "药剂编码")
    private String medicamentCode;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "供应商ID")
    private Long supplierId;

    @Schema(description = "供应商名称")
    private String supplierName;

    /**
     * All quantities are boxed Doubles, so any of them may be null. Nothing in this class derives
     * the not-yet-stored amount from the purchased and stored amounts.
     */
    @Schema(description = "采购数量")
    private Double purchaseQuantity;

    @Schema(description = "已入库数量")
    private Double inStoreQuantity;

    @Schema(description = "未入库数量")
    private Double noStoreQuantity;

    @Schema(description = "本次入库数量")
    private Double quantity;

    @Schema(description = "药剂单位")
    private String unit;

}
