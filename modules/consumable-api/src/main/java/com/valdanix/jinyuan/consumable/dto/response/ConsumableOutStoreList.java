/*
 * Describes one consumable line in an out-store request: the item's identity, the stock on hand
 * and the amount taken, in the given unit.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

@Schema(description = "耗材出库列表")
@Data
public class ConsumableOutStoreList implements Serializable {

    @Schema(description = "耗材id")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String consumableCode;

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "库存数量")
    private Integer inStoreQuantity;

    /**
     * Nothing here keeps this amount within the stock count above, and either value may be null.
     */
    @Schema(description = "领用数量")
    private Integer quantity;

    @Schema(description = "耗材单位")
    private String unit;

}
