/*
 * Carries one consumable line of a return and its stock figures. Lombok's @Data generates getters
 * and setters for the package-private fields.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class ConsumableReturnDataDTO {

    @Schema(description = "ID")
    Long id;

    @Schema(description = "耗材ID")
    Long consumableId;

    @Schema(description = "耗材编号")
    String consumableCode;

    @Schema(description = "耗材名称")
    String consumableName;

    @Schema(description = "单位")
    String unit;

    /**
     * The quantities are Integer wrappers, so a count that is not sent stays null rather than
     * zero.
     */
    @Schema(description = "出库数量")
    Integer outStockQuantity;

    @Schema(description = "在途数量")
    Integer transitQuantity;

    @Schema(description = "损耗数量")
    Integer wastageQuantity;

    @Schema(description = "回库数量")
    Integer returnQuantity;

}
