/*
 * Carries one consumable line of an inbound-stock request: a consumable id and a quantity, both
 * marked as required by Bean Validation and documented for OpenAPI. Equality, hashing and toString
 * all read the two fields through their getters, so the three always agree on which fields matter.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import jakarta.validation.constraints.NotNull;

@Schema(description = "入库耗材列表请求")
public class InStoreConsumableReq implements Serializable {

    @Schema(description = "耗材ID")
    @NotNull(message = "耗材ID不可为空")
    private Long consumableId;

    /**
     * Only non-null is required, so zero or negative counts pass this constraint.
     */
    @Schema(description = "数量")
    @NotNull(message = "数量不可为空")
    private Integer quantity;

    public Long getConsumableId() {
        return consumableId;
    }

    public Integer getQuantity() {
        return quantity;
    }

    public void setConsumableId(Long consumableId) {
        this.consumableId = consumableId;
    }

    public void setQuantity(Integer quantity) {
        this.quantity = quantity;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof InStoreConsumableReq)) return false;
        final InStoreConsumableReq other = (InStoreConsumableReq) o;
        // Asking the other object's canEqual keeps equality symmetric: a subclass that overrides
        // canEqual to reject this type makes both directions return false.
        if (!other.canEqual((Object) this)) return false;
        final Object this$consumableId = this.getConsumableId();
        final Object other$consumableId = other.getConsumableId();
        if (this$consumableId == null ? other$consumableId != null : !this$consumableId.equals(other$consumableId))
            return false;
        final Object this$quantity = this.getQuantity();
        final Object other$quantity = other.getQuantity();
        if (this$quantity == null ? other$quantity != null : !this$quantity.equals(other$quantity)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof InStoreConsumableReq;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $consumableId = this.getConsumableId();
        // A null field adds 43. For consumableId 5 and quantity 2: (1*59+5)*59+2 = 3778; with both
        // null: (59+43)*59+43 = 6061.
        result = result * PRIME + ($consumableId == null ? 43 : $consumableId.hashCode());
        final Object $quantity = this.getQuantity();
        result = result * PRIME + ($quantity == null ? 43 : $quantity.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "InStoreConsumableReq(consumableId=" + this.getConsumableId() + ", quantity=" + this.getQuantity() + ")";
    }
}
