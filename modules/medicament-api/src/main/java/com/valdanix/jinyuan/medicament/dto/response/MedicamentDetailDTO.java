/*
 * Holds the quantity figures for one medicament: outbound stock, returns, wastage and amounts in
 * transit. Unlike the other responses, it has no class-level Schema description.
 */
package com.valdanix.jinyuan.medicament.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class MedicamentDetailDTO {
    @Schema(description = "id")
    private Long id;

    @Schema(description = "药剂ID")
    private Long medicamentId;

    @Schema(description = "药剂编码")
    private String medicamentCode;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "单位")
    private String unit;

    /**
     * The quantities are Double, so they can hold fractional amounts in the given unit, and they
     * may be null.
     */
    @Schema(description = "出库数量")
    private Double outStockQuantity;

    @Schema(description = "回库数量")
    private Double returnQuantity;

    @Schema(description = "损耗数量")
    private Double wastageQuantity;

    @Schema(description = "在途数量")
    private Double transitQuantity;
}
