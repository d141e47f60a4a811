/*
 * Mutable holder for one consumable row: its id, consumable id, code, name, unit and four integer
 * quantities, each read and written through its own getter and setter. Each quantity is kept
 * exactly as set, and nothing here derives the transit figure from the outbound, returned or
 * wasted counts, so callers must fill all four themselves. equals, hashCode and toString each read
 * all nine fields through the getters, which keeps the three methods consistent with one another.
 * Any field may be null, and all three methods handle that case.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

/**
 * @description: 耗材明细DTO
 */
public class ConsumableDetailDTO {
    /*主键id*/
    @Schema(description = "id")
    private Long id;
    @Schema(description = "耗材ID")
    private Long consumableId;
    @Schema(description = "耗材编码")
    private String consumableCode;
    @Schema(description = "耗材名称")
    private String consumableName;
    @Schema(description = "单位")
    private String unit;
    /**
     * Quantities are boxed Integers, so an unset value is null rather than 0, and equals and
     * hashCode treat null as different from 0.
     */
    @Schema(description = "出库数量")
    private Integer outStockQuantity;
    @Schema(description = "回库数量")
    private Integer returnQuantity;
    @Schema(description = "损耗数量")
    private Integer wastageQuantity;
    @Schema(description = "在途数量")
    private Integer transitQuantity;


    public Long getId() {
        return id;
    }

    public Long getConsumableId() {
        return consumableId;
    }

    public String getConsumableCode() {
        return consumableCode;
    }

    public String getConsumableName() {
        return consumableName;
    }

    public String getUnit() {
        return unit;
    }

    public Integer getOutStockQuantity() {
        return outStockQuantity;
    }

    public Integer getReturnQuantity() {
        return returnQuantity;
    }

    public Integer getWastageQuantity() {
        return wastageQuantity;
    }

    public Integer getTransitQuantity() {
        return transitQuantity;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setConsumableId(Long consumableId) {
        this.consumableId = consumableId;
    }

    public void setConsumableCode(String consumableCode) {
        this.consumableCode = consumableCode;
    }

    public void setConsumableName(String consumableName) {
        this.consumableName = consumableName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setOutStockQuantity(Integer outStockQuantity) {
        this.outStockQuantity = outStockQuantity;
    }

    public void setReturnQuantity(Integer returnQuantity) {
        this.returnQuantity = returnQuantity;
    }

    public void setWastageQuantity(Integer wastageQuantity) {
        this.wastageQuantity = wastageQuantity;
    }

    public void setTransitQuantity(Integer transitQuantity) {
        this.transitQuantity = transitQuantity;
    }

    /**
     * Two objects are equal only when both are ConsumableDetailDTO instances, the other side
     * accepts this one through canEqual, and every field matches; two nulls count as a match, but
     * a null against a value does not.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsumableDetailDTO)) return false;
        final ConsumableDetailDTO other = (ConsumableDetailDTO) o;
        // Asking the other object rather than this one keeps equality symmetric when a subclass
        // narrows canEqual: a subclass that accepts only its own type rejects a plain instance
        // even though the instanceof check above passed.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Fields are compared in a fixed order with an early return on the first mismatch; the
        // order affects only speed, not the result.
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$consumableId = this.getConsumableId();
        final Object other$consumableId = other.getConsumableId();
        if (this$consumableId == null ? other$consumableId != null : !this$consumableId.equals(other$consumableId))
            return false;
        final Object this$outStockQuantity = this.getOutStockQuantity();
        final Object other$outStockQuantity = other.getOutStockQuantity();
        if (this$outStockQuantity == null ? other$outStockQuantity != null : !this$outStockQuantity.equals(other$outStockQuantity))
            return false;
        final Object this$returnQuantity = this.getReturnQuantity();
        final Object other$returnQuantity = other.getReturnQuantity();
        if (this$returnQuantity == null ? other$returnQuantity != null : !this$returnQuantity.equals(other$returnQuantity))
            return false;
        final Object this$wastageQuantity = this.getWastageQuantity();
        final Object other$wastageQuantity = other.getWastageQuantity();
        if (this$wastageQuantity == null ? other$wastageQuantity != null : !this$wastageQuantity.equals(other$wastageQuantity))
            return false;
        final Object this$transitQuantity = this.getTransitQuantity();
        final Object other$transitQuantity = other.getTransitQuantity();
        if (this$transitQuantity == null ? other$transitQuantity != null : !this$transitQuantity.equals(other$transitQuantity))
            return false;
        final Object this$consumableCode = this.getConsumableCode();
        final Object other$consumableCode = other.getConsumableCode();
        if (this$consumableCode == null ? other$consumableCode != null : !this$consumableCode.equals(other$consumableCode))
            return false;
        final Object this$consumableName = this.getConsumableName();
        final Object other$consumableName = other.getConsumableName();
        if (this$consumableName == null ? other$consumableName != null : !this$consumableName.equals(other$consumableName))
            return false;
        final Object this$unit = this.getUnit();
        final Object other$unit = other.getUnit();
        if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) return false;
        return true;
    }

    /**
     * A subclass that adds fields can override this to return true only for its own type, so
     * comparisons that mix it with a base instance fail in both directions.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConsumableDetailDTO;
    }

    /**
     * Folds in the same nine fields that equals compares, so equal objects always get equal
     * hashes. Each step multiplies the running value by 59 and adds the field's hash, or 43 for
     * null, and any int overflow simply wraps around.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        // With every field null the trace runs 1, then 1*59+43 = 102, then 102*59+43 = 6061, and
        // continues the same way for all nine steps.
        int result = 1;
        // The fields are mutable, so if one changes after the object is put in a HashSet or used
        // as a HashMap key, the object stays filed under its old hash and is no longer found.
        final Object $id = this.getId();
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $consumableId = this.getConsumableId();
        result = result * PRIME + ($consumableId == null ? 43 : $consumableId.hashCode());
        final Object $outStockQuantity = this.getOutStockQuantity();
        result = result * PRIME + ($outStockQuantity == null ? 43 : $outStockQuantity.hashCode());
        final Object $returnQuantity = this.getReturnQuantity();
        result = result * PRIME + ($returnQuantity == null ? 43 : $returnQuantity.hashCode());
        final Object $wastageQuantity = this.getWastageQuantity();
        result = result * PRIME + ($wastageQuantity == null ? 43 : $wastageQuantity.hashCode());
        final Object $transitQuantity = this.getTransitQuantity();
        result = result * PRIME + ($transitQuantity == null ? 43 : $transitQuantity.hashCode());
        final Object $consumableCode = this.getConsumableCode();
        result = result * PRIME + ($consumableCode == null ? 43 : $consumableCode.hashCode());
        final Object $consumableName = this.getConsumableName();
        result = result * PRIME + ($consumableName == null ? 43 : $consumableName.hashCode());
        final Object $unit = this.getUnit();
        result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
        return result;
    }

    /**
     * Lists all nine fields in declaration order, which differs from the order that equals and
     * hashCode use; null fields print as the text null.
     */
    @Override
    public String toString() {
        return "ConsumableDetailDTO(id=" + this.getId() + ", consumableId=" + this.getConsumableId() + ", consumableCode=" + this.getConsumableCode() + ", consumableName=" + this.getConsumableName() + ", unit=" + this.getUnit() + ", outStockQuantity=" + this.getOutStockQuantity() + ", returnQuantity=" + this.getReturnQuantity() + ", wastageQuantity=" + this.getWastageQuantity() + ", transitQuantity=" + this.getTransitQuantity() + ")";
    }
}
