/*
 * Holds one row of a paged listing of storage-threshold settings: ids and names for the depository
 * and the consumable, the consumable code, upper and lower thresholds and the unit. It carries the
 * same first eight fields plus unit as ConsumableDepositoryConfigDetailRes but none of the
 * reminder fields, so reminder settings exist only on the detail type. equals, hashCode and
 * toString each use all nine fields.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "耗材仓储量配置分页返回")
public class ConsumableDepositoryConfigPageRes {

    /**
     * Id of the setting row; as in the detail type it is separate from depositoryId and
     * consumableId.
     */
    @Schema(description = "id")
    private Long id;

    @Schema(description = "仓库id")
    private Long depositoryId;

    @Schema(description = "仓库")
    private String depositoryName;

    @Schema(description = "耗材id")
    private Long consumableId;

    @Schema(description = "耗材")
    private String consumableName;

    @Schema(description = "耗材编码")
    private String consumableCode;

    /**
     * Both thresholds are nullable Integers that this class never compares or bounds; unboxing a
     * null one into int throws NullPointerException.
     */
    @Schema(description = "上限阀值")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    private Integer minVal;

    /**
     * Free-text unit; like every string here it is compared by equals, case included.
     */
    @Schema(description = "单位")
    private String unit;

    public Long getId() {
        return id;
    }

    public Long getDepositoryId() {
        return depositoryId;
    }

    public String getDepositoryName() {
        return depositoryName;
    }

    public Long getConsumableId() {
        return consumableId;
    }

    public String getConsumableName() {
        return consumableName;
    }

    public String getConsumableCode() {
        return consumableCode;
    }

    public Integer getMaxVal() {
        return maxVal;
    }

    public Integer getMinVal() {
        return minVal;
    }

    public String getUnit() {
        return unit;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDepositoryId(Long depositoryId) {
        this.depositoryId = depositoryId;
    }

    public void setDepositoryName(String depositoryName) {
        this.depositoryName = depositoryName;
    }

    public void setConsumableId(Long consumableId) {
        this.consumableId = consumableId;
    }

    public void setConsumableName(String consumableName) {
        this.consumableName = consumableName;
    }

    public void setConsumableCode(String consumableCode) {
        this.consumableCode = consumableCode;
    }

    public void setMaxVal(Integer maxVal) {
        this.maxVal = maxVal;
    }

    public void setMinVal(Integer minVal) {
        this.minVal = minVal;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Checks identity, then type, then the other side's canEqual, then the nine fields in turn,
     * returning false at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // A ConsumableDepositoryConfigDetailRes holding identical values is still unequal, since
        // neither type extends the other.
        if (!(o instanceof ConsumableDepositoryConfigPageRes)) return false;
        final ConsumableDepositoryConfigPageRes other = (ConsumableDepositoryConfigPageRes) o;
        // Delegating to the other object's canEqual keeps equality symmetric when a subclass
        // overrides that hook.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        if (this$id == null ? other$id != null : !this$id.equals(other$id)) return false;
        final Object this$depositoryId = this.getDepositoryId();
        final Object other$depositoryId = other.getDepositoryId();
        if (this$depositoryId == null ? other$depositoryId != null : !this$depositoryId.equals(other$depositoryId))
            return false;
        final Object this$consumableId = this.getConsumableId();
        final Object other$consumableId = other.getConsumableId();
        if (this$consumableId == null ? other$consumableId != null : !this$consumableId.equals(other$consumableId))
            return false;
        final Object this$maxVal = this.getMaxVal();
        final Object other$maxVal = other.getMaxVal();
        // A null threshold equals only another null, so a row with maxVal null differs from one
        // with maxVal 0.
        if (this$maxVal == null ? other$maxVal != null : !this$maxVal.equals(other$maxVal)) return false;
        final Object this$minVal = this.getMinVal();
        final Object other$minVal = other.getMinVal();
        if (this$minVal == null ? other$minVal != null : !this$minVal.equals(other$minVal)) return false;
        final Object this$depositoryName = this.getDepositoryName();
        final Object other$depositoryName = other.getDepositoryName();
        if (this$depositoryName == null ? other$depositoryName != null : !this$depositoryName.equals(other$depositoryName))
            return false;
        final Object this$consumableName = this.getConsumableName();
        final Object other$consumableName = other.getConsumableName();
        if (this$consumableName == null ? other$consumableName != null : !this$consumableName.equals(other$consumableName))
            return false;
        final Object this$consumableCode = this.getConsumableCode();
        final Object other$consumableCode = other.getConsumableCode();
        if (this$consumableCode == null ? other$consumableCode != null : !this$consumableCode.equals(other$consumableCode))
            return false;
        final Object this$unit = this.getUnit();
        final Object other$unit = other.getUnit();
        if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) return false;
        return true;
    }

    /**
     * Overridable hook for equals; a subclass that adds fields can override it to refuse equality
     * with plain instances.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConsumableDepositoryConfigPageRes;
    }

    @Override
    public int hashCode() {
        // Combines the same nine fields equals uses, in the same order, so equal rows hash
        // equally; each step is result*59 plus the field hash, or 43 for null, with silent int
        // wrap-around.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Worked start: id 3 gives 1*59+3 = 62; depositoryId 4 then gives 62*59+4 = 3662.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $depositoryId = this.getDepositoryId();
        result = result * PRIME + ($depositoryId == null ? 43 : $depositoryId.hashCode());
        final Object $consumableId = this.getConsumableId();
        result = result * PRIME + ($consumableId == null ? 43 : $consumableId.hashCode());
        final Object $maxVal = this.getMaxVal();
        result = result * PRIME + ($maxVal == null ? 43 : $maxVal.hashCode());
        final Object $minVal = this.getMinVal();
        result = result * PRIME + ($minVal == null ? 43 : $minVal.hashCode());
        final Object $depositoryName = this.getDepositoryName();
        result = result * PRIME + ($depositoryName == null ? 43 : $depositoryName.hashCode());
        final Object $consumableName = this.getConsumableName();
        result = result * PRIME + ($consumableName == null ? 43 : $consumableName.hashCode());
        final Object $consumableCode = this.getConsumableCode();
        result = result * PRIME + ($consumableCode == null ? 43 : $consumableCode.hashCode());
        final Object $unit = this.getUnit();
        result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order; string concatenation renders unset fields
        // as null.
        return "ConsumableDepositoryConfigPageRes(id=" + this.getId() + ", depositoryId=" + this.getDepositoryId() + ", depositoryName=" + this.getDepositoryName() + ", consumableId=" + this.getConsumableId() + ", consumableName=" + this.getConsumableName() + ", consumableCode=" + this.getConsumableCode() + ", maxVal=" + this.getMaxVal() + ", minVal=" + this.getMinVal() + ", unit=" + this.getUnit() + ")";
    }
}
