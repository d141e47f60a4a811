/*
 * One consumable line inside an inbound record, pairing the item's identity with its purchase and
 * storage quantities. Lombok @Data generates the accessors.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;

@Data
@Schema(description = "耗材入库列表")
public class ConsumableInStoreList implements Serializable {

    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String consumableCode;

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "规格型号")
    private String specification;

    /**
     * The quantities are Integer objects, so an unset count is null rather than 0.
     */
    @Schema(description = "采购数量")
    private Integer purchaseQuantity;

    @Schema(description = "已入库数量")
    private Integer inStoreQuantity;

    @Schema(description = "未入库数量")
    private Integer noStoreQuantity;

    /**
     * Holds only this inbound's amount, kept apart from the running inStoreQuantity.
     */
    @Schema(description = "本次入库数量")
    private Integer quantity;

    @Schema(description = "耗材单位")
    private String unit;
}
