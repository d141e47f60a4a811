/*
 * One line item of an out-store record, as held in MedicamentOutStoreInfo.dataList, naming a
 * medicament and its supplier, with @Data supplying the accessors.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "药剂出库列表")
public class MedicamentOutStoreList implements Serializable {
    @Schema(description = "id")
    private Long id;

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

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "单位")
    private String unit;

    /**
     * Per its schema, noStoreQuantity is the amount taken out and quantity is the stock on hand.
     * Both are boxed Doubles, so either may be null.
     */
    @Schema(description = "出库数量")
    private Double noStoreQuantity;

    @Schema(description = "库存数量")
    private Double quantity;


}
