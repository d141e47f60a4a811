/*
 * Carries one outbound-stock detail line in a request: the detail and consumable identifiers, the
 * outbound code, four quantity counts and a return time. Lombok @Data generates its accessors,
 * equals, hashCode and toString.
 */
package com.valdanix.jinyuan.consumable.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "耗材明细请求")
public class ConsumableOutStockDetailReq {

    @Schema(description = "明细ID")
    private Long id;

    @Schema(description = "出库编码")
    private String outStockCode;

    /**
     * The quantities are boxed Integer, so an omitted count arrives as null rather than zero.
     */
    @Schema(description = "回库数量")
    private Integer returnQuantity;

    @Schema(description = "损坏数量")
    private Integer wastageQuantity;

    @Schema(description = "在途数量")
    private Integer transitQuantity;

    @Schema(description = "出库数量")
    private Integer outStockQuantity;

    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "业务ID")
    private Long businessId;

    @Schema(description = "回库时间")
    private LocalDateTime returnTime;

}
