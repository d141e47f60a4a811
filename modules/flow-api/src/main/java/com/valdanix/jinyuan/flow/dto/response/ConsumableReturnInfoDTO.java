/*
 * Response object for one consumable return line, carrying the consumable's identity, unit and
 * quantities, with Swagger schema descriptions for API documentation.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals, hashCode and toString over all eleven fields, plus a builder
 * and both constructors.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ConsumableReturnInfoDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "key")
    private Long key;

    @Schema(description = "数量")
    private Integer num;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String consumableCode;

    @Schema(description = "耗材名称")
    private String consumableName;

    /**
     * Quantities are boxed Integer, so any unset one stays null rather than zero.
     */
    @Schema(description = "归还数量")
    private Integer returnQuantity;

    @Schema(description = "在途数量")
    private Integer transitQuantity;

    @Schema(description = "损坏数量")
    private Integer wastageQuantity;

    @Schema(description = "出库数量")
    private Integer outStockQuantity;
}
