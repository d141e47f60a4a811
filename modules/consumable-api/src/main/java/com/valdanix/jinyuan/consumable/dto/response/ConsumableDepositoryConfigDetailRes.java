/*
 * Holds the full view of one storage-threshold setting that pairs a depository with a consumable:
 * ids and display names for both, the consumable code, upper and lower thresholds, a unit, and the
 * reminder settings (on/off flag, type code, template and content). It is a plain mutable bean
 * documented for OpenAPI; every field is nullable and is filled through its setter. equals,
 * hashCode and toString each cover all thirteen fields, so two instances are equal only when every
 * field matches, with null matching only null.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "耗材仓储量配置详情返回")
public class ConsumableDepositoryConfigDetailRes {

    /**
     * Identifier of this setting row itself; depositoryId and consumableId below identify the two
     * things it pairs.
     */
    @Schema(description = "id")
    private Long id;

    @Schema(description = "仓库id")
    private Long depositoryId;

    /**
     * Display name kept next to depositoryId; because equals compares it too, two results with the
     * same ids but different names are unequal.
     */
    @Schema(description = "仓库")
    private String depositoryName;

    @Schema(description = "耗材id")
    private Long consumableId;

    @Schema(description = "耗材")
    private String consumableName;

    @Schema(description = "耗材编码")
    private String consumableCode;

    /**
     * The upper and lower thresholds are independent nullable Integers; this class neither
     * compares them with each other nor bounds them.
     */
    @Schema(description = "上限阀值")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    private Integer minVal;

    /**
     * A Boolean wrapper, so it has three states; a caller that unboxes getRemind() into a boolean
     * throws NullPointerException when it is null.
     */
    @Schema(description = "消息提醒")
    private Boolean remind;

    /**
     * Stored as a raw Integer code; the schema documents 1 as its only listed value, and nothing
     * in this class rejects other numbers.
     */
    @Schema(description = "提醒方式 1.钉钉")
    private Integer remindType;

    /**
     * Template and content are two independent strings; nothing in this class derives one from the
     * other.
     */
    @Schema(description = "提醒模版")
    private String remindTemplate;

    @Schema(description = "提醒内容")
    private String remindContent;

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

    /**
     * Returns the wrapper unchanged, null included, so callers must handle the unset state
     * themselves.
     */
    public Boolean getRemind() {
        return remind;
    }

    public Integer getRemindType() {
        return remindType;
    }

    public String getRemindTemplate() {
        return remindTemplate;
    }

    public String getRemindContent() {
        return remindContent;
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

    public void setRemind(Boolean remind) {
        this.remind = remind;
    }

    public void setRemindType(Integer remindType) {
        this.remindType = remindType;
    }

    public void setRemindTemplate(String remindTemplate) {
        this.remindTemplate = remindTemplate;
    }

    public void setRemindContent(String remindContent) {
        this.remindContent = remindContent;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Checks identity first, then type, then the other side's canEqual, and then compares the
     * thirteen fields one by one, returning false at the first mismatch.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsumableDepositoryConfigDetailRes)) return false;
        final ConsumableDepositoryConfigDetailRes other = (ConsumableDepositoryConfigDetailRes) o;
        // Calling canEqual on the other object keeps equality symmetric when a subclass overrides
        // canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        final Object this$id = this.getId();
        final Object other$id = other.getId();
        // Id, numeric and flag fields are compared before the strings; the order only decides
        // which mismatch ends the method, not the result.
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
        if (this$maxVal == null ? other$maxVal != null : !this$maxVal.equals(other$maxVal)) return false;
        final Object this$minVal = this.getMinVal();
        final Object other$minVal = other.getMinVal();
        if (this$minVal == null ? other$minVal != null : !this$minVal.equals(other$minVal)) return false;
        final Object this$remind = this.getRemind();
        final Object other$remind = other.getRemind();
        if (this$remind == null ? other$remind != null : !this$remind.equals(other$remind)) return false;
        final Object this$remindType = this.getRemindType();
        final Object other$remindType = other.getRemindType();
        if (this$remindType == null ? other$remindType != null : !this$remindType.equals(other$remindType))
            return false;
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
        final Object this$remindTemplate = this.getRemindTemplate();
        final Object other$remindTemplate = other.getRemindTemplate();
        if (this$remindTemplate == null ? other$remindTemplate != null : !this$remindTemplate.equals(other$remindTemplate))
            return false;
        final Object this$remindContent = this.getRemindContent();
        final Object other$remindContent = other.getRemindContent();
        if (this$remindContent == null ? other$remindContent != null : !this$remindContent.equals(other$remindContent))
            return false;
        final Object this$unit = this.getUnit();
        final Object other$unit = other.getUnit();
        if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) return false;
        return true;
    }

    /**
     * Overridable hook used by equals; a subclass adding fields can override it so its instances
     * never equal plain ones.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ConsumableDepositoryConfigDetailRes;
    }

    @Override
    public int hashCode() {
        // Folds the same thirteen fields equals uses, in the same order, so equal objects always
        // hash equally. Each step is result*59 plus the field's hash, or 43 for null; int
        // arithmetic wraps on overflow without error.
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Worked start: id 7 gives 1*59+7 = 66; a null depositoryId then gives 66*59+43 = 3937.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $depositoryId = this.getDepositoryId();
        result = result * PRIME + ($depositoryId == null ? 43 : $depositoryId.hashCode());
        final Object $consumableId = this.getConsumableId();
        result = result * PRIME + ($consumableId == null ? 43 : $consumableId.hashCode());
        final Object $maxVal = this.getMaxVal();
        result = result * PRIME + ($maxVal == null ? 43 : $maxVal.hashCode());
        final Object $minVal = this.getMinVal();
        result = result * PRIME + ($minVal == null ? 43 : $minVal.hashCode());
        final Object $remind = this.getRemind();
        // Boolean.hashCode is 1231 for true and 1237 for false, so true, false and null (43) each
        // contribute differently.
        result = result * PRIME + ($remind == null ? 43 : $remind.hashCode());
        final Object $remindType = this.getRemindType();
        result = result * PRIME + ($remindType == null ? 43 : $remindType.hashCode());
        final Object $depositoryName = this.getDepositoryName();
        result = result * PRIME + ($depositoryName == null ? 43 : $depositoryName.hashCode());
        final Object $consumableName = this.getConsumableName();
        result = result * PRIME + ($consumableName == null ? 43 : $consumableName.hashCode());
        final Object $consumableCode = this.getConsumableCode();
        result = result * PRIME + ($consumableCode == null ? 43 : $consumableCode.hashCode());
        final Object $remindTemplate = this.getRemindTemplate();
        result = result * PRIME + ($remindTemplate == null ? 43 : $remindTemplate.hashCode());
        final Object $remindContent = this.getRemindContent();
        result = result * PRIME + ($remindContent == null ? 43 : $remindContent.hashCode());
        final Object $unit = this.getUnit();
        result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Lists all thirteen fields in declaration order; string concatenation prints unset fields
        // as the text null.
        return "ConsumableDepositoryConfigDetailRes(id=" + this.getId() + ", depositoryId=" + this.getDepositoryId() + ", depositoryName=" + this.getDepositoryName() + ", consumableId=" + this.getConsumableId() + ", consumableName=" + this.getConsumableName() + ", consumableCode=" + this.getConsumableCode() + ", maxVal=" + this.getMaxVal() + ", minVal=" + this.getMinVal() + ", remind=" + this.getRemind() + ", remindType=" + this.getRemindType() + ", remindTemplate=" + this.getRemindTemplate() + ", remindContent=" + this.getRemindContent() + ", unit=" + this.getUnit() + ")";
    }
}
