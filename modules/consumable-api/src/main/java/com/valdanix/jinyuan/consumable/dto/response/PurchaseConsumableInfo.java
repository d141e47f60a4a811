/*
 * Response body for one consumable purchase: its header fields, its revoke state, and its line
 * items nested in dataList as PurchaseConsumableList rows. Lombok @Data generates the accessors,
 * equals, hashCode and toString, and Serializable lets the object be serialized.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

@Data
@Schema(description = "耗材采购基本信息")
public class PurchaseConsumableInfo implements Serializable {
    @Schema(description = "采购编码")
    private String code;

    @Schema(description = "采购标题")
    private String title;

    @Schema(description = "负责人Id")
    private String inChargeUser;

    @Schema(description = "负责人名称")
    private String inChargeUserName;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    /**
     * The purchase time is held as a plain String, unlike revokeTime, so its format is whatever
     * the code filling it sets.
     */
    @Schema(description = "采购时间")
    private String purchaseDate;

    @Schema(description = "采购说明")
    private String description;

    @Schema(description = "采购耗材金额")
    private BigDecimal consumablePriceTotal;

    @Schema(description = "采购耗材列表")
    private List<PurchaseConsumableList> dataList;

    /**
     * No status values are defined here, and revocation is tracked apart from status by isRevoke.
     */
    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "是否撤销 1：是 0：否")
    private Integer isRevoke;

    @Schema(description = "撤销人员")
    private String revokeUserName;

    @Schema(description = "撤销时间")
    private LocalDateTime revokeTime;
}
