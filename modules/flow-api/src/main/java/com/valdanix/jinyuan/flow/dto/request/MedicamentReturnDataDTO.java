/*
 * One medicament line in a return form, tying the outbound detail it came from to the quantities
 * sent out, in transit, lost and returned.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 药剂回库的一行药剂
 */
@Data
public class MedicamentReturnDataDTO {
    /**
     * Id of the outbound stock detail row, not of the medicament itself.
     */
    @Schema(description = "出库明细id")
    private Long id;

    @Schema(description = "药剂id")
    private Long medicamentId;

    @Schema(description = "药剂编码")
    private String medicamentCode;

    @Schema(description = "药剂名称")
    private String medicamentName;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "出库数量")
    private Double outStockQuantity;

    @Schema(description = "在途数量")
    private Double transitQuantity;

    @Schema(description = "损耗数量")
    private Double wastageQuantity;

    @Schema(description = "回库数量")
    private Double returnQuantity;
}
