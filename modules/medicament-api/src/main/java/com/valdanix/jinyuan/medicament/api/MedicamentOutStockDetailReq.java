/*
 * Carries one medicament out-stock detail in a request: the out-stock code, medicament and
 * business IDs, the out-stock, return, wastage and in-transit quantities, and a return time.
 */
package com.valdanix.jinyuan.medicament.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Schema(description = "药剂明细请求")
@Data
public class MedicamentOutStockDetailReq {
    @Schema(description = "明细ID")
    private Long id;

    /**
     * 出库编码
     */
    @Schema(description = "出库编码")
    private String outStockCode;

    /**
     * 回库数量
     */
    @Schema(description = "回库数量")
    private Double returnQuantity;

    /**
     * 损坏数量
     */
    @Schema(description = "损坏数量")
    private Double wastageQuantity;

    /**
     * 在途数量
     */
    @Schema(description = "在途数量")
    private Double transitQuantity;

    /**
     * 出库数量
     */
    @Schema(description = "出库数量")
    private Double outStockQuantity;

    /**
     * 药剂ID
     */
    @Schema(description = "药剂ID")
    private Long medicamentId;
    /**
     * 业务ID
     */
    @Schema(description = "业务ID")
    private Long businessId;

    /**
     * 回库时间
     */
    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}
