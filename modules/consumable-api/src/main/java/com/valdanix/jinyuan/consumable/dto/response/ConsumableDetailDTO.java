/*
 * Carries one consumable's quantity figures for a response: how many went out of stock, came back,
 * were lost, and are still in transit. Lombok @Data generates the getters, setters, equals,
 * hashCode and toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class ConsumableDetailDTO {

    @Schema(description = "id")
    private Long id;

    /**
     * This is the consumable's own ID, separate from the row id above.
     */
    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String consumableCode;

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "单位")
    private String unit;

    /**
     * All quantities are Integer rather than int, so any of them can be null when unset.
     */
    @Schema(description = "出库数量")
    private Integer outStockQuantity;

    @Schema(description = "回库数量")
    private Integer returnQuantity;

    @Schema(description = "损耗数量")
    private Integer wastageQuantity;

    @Schema(description = "在途数量")
    private Integer transitQuantity;

}
