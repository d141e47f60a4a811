/*
 * Carries the optional filters for a paged query of consumable storage-quantity configurations: a
 * consumable name, a depository name and a depository id. Callers fill it through the setters.
 * equals, hashCode and toString compare, hash and print all three fields, and treat two nulls as
 * equal.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "耗材仓储量配置分页请求")
public class ConsumableDepositoryConfigPageReq {

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "耗材仓库名称")
    private String consumableDepositoryName;

    /**
     * The id is a boxed Long, so an absent id stays null instead of defaulting to 0. No validation
     * annotation is present, so every filter may be left unset.
     */
    @Schema(description = "耗材仓库id")
    private Long consumableDepositoryId;

    public String getConsumableName() {
        return consumableName;
    }

    public String getConsumableDepositoryName() {
        return consumableDepositoryName;
    }

    public Long getConsumableDepositoryId() {
        return consumableDepositoryId;
    }

    public void setConsumableName(String consumableName) {
        this.consumableName = consumableName;
    }

    public void setConsumableDepositoryName(String consumableDepositoryName) {
        this.consumableDepositoryName = consumableDepositoryName;
    }

    public void setConsumableDepositoryId(Long consumableDepositoryId) {
        this.consumableDepositoryId = consumableDepositoryId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsumableDepositoryConfigPageReq)) return false;
        final ConsumableDepositoryConfigPageReq other = (ConsumableDepositoryConfigPageReq) o;
        // canEqual is asked of the other object, so a subclass that overrides it can refuse
        // equality with this class and keep equals symmetric. The instanceof check above covers
        // only one direction.
        if (!other.canEqual(this)) return false;
        final Object this$consumableDepositoryId = this.getConsumableDepositoryId();
        final Object other$consumableDepositoryId = other.getConsumableDepositoryId();
        if (this$consumableDepositoryId == null ? other$consumableDepositoryId != null : !this$consumableDepositoryId.equals(other$consumableDepositoryId)) return false;
        final Object this$consumableName = this.getConsumableName();
        final Object other$consumableName = other.getConsumableName();
        if (this$consumableName == null ? other$consumableName != null : !this$consumableName.equals(other$consumableName)) return false;
        final Object this$consumableDepositoryName = this.getConsumableDepositoryName();
        final Object other$consumableDepositoryName = other.getConsumableDepositoryName();
        if (this$consumableDepositoryName == null ? other$consumableDepositoryName != null : !this$consumableDepositoryName.equals(other$consumableDepositoryName))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConsumableDepositoryConfigPageReq;
    }

    @Override
    public int hashCode() {
        // Each field adds its hash after the running result is multiplied by 59, and a null field
        // adds 43. With all three fields null the result is ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $consumableDepositoryId = this.getConsumableDepositoryId();
        // Fields are hashed in the same order equals compares them. Changing a field after the
        // object is put in a hash-based collection changes this value.
        result = result * PRIME + ($consumableDepositoryId == null ? 43 : $consumableDepositoryId.hashCode());
        final Object $consumableName = this.getConsumableName();
        result = result * PRIME + ($consumableName == null ? 43 : $consumableName.hashCode());
        final Object $consumableDepositoryName = this.getConsumableDepositoryName();
        result = result * PRIME + ($consumableDepositoryName == null ? 43 : $consumableDepositoryName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ConsumableDepositoryConfigPageReq(consumableName=" + this.getConsumableName() + ", consumableDepositoryName=" + this.getConsumableDepositoryName() + ", consumableDepositoryId=" + this.getConsumableDepositoryId() + ")";
    }
}
