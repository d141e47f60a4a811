/*
 * Holds one storage-quantity configuration as submitted for saving: the depository and consumable
 * it applies to, upper and lower thresholds, whether a reminder is sent, how it is sent, and with
 * what template. Every field carries a Bean Validation constraint, which takes effect only when a
 * validator checks the object, for example a controller parameter marked @Valid. equals and
 * hashCode cover all eight fields in the same order, so two requests with identical values behave
 * as one map key or set member.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "耗材仓储量配置新增请求")
public class ConsumableDepositoryConfigSaveReq {


    @Schema(description = "id")
    @NotNull(message = "id无法为空")
    private Long id;

    @Schema(description = "仓库id")
    @NotNull(message = "仓库id无法为空")
    private Long depositoryId;

    @Schema(description = "耗材id")
    @NotNull(message = "耗材id无法为空")
    private Long consumableId;

    @Schema(description = "上限阀值")
    @NotNull(message = "上限阀值无法为空")
    private Integer maxVal;

    @Schema(description = "下限阀值")
    @NotNull(message = "下限阀值无法为空")
    private Integer minVal;

    /**
     * The Boolean wrapper works the same way: a request that omits the flag leaves null, which
     * validation rejects, instead of false.
     */
    @Schema(description = "消息提醒")
    @NotNull(message = "消息提醒无法为空")
    private Boolean remind;

    /**
     * The schema documents the value 1 for the reminder channel. Validation only checks that some
     * Integer is present, so other codes are not rejected here.
     */
    @Schema(description = "提醒方式 1.钉钉")
    @NotNull(message = "提醒方式无法为空")
    private Integer remindType;

    @Schema(description = "提醒模版")
    @NotBlank(message = "提醒模版无法为空")
    private String remindTemplate;
    public Long getId() {
        return id;
    }

    public Long getDepositoryId() {
        return depositoryId;
    }

    public Long getConsumableId() {
        return consumableId;
    }

    public Integer getMaxVal() {
        return maxVal;
    }

    public Integer getMinVal() {
        return minVal;
    }

    public Boolean getRemind() {
        return remind;
    }

    public Integer getRemindType() {
        return remindType;
    }

    public String getRemindTemplate() {
        return remindTemplate;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setDepositoryId(Long depositoryId) {
        this.depositoryId = depositoryId;
    }

    public void setConsumableId(Long consumableId) {
        this.consumableId = consumableId;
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

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ConsumableDepositoryConfigSaveReq)) return false;
        final ConsumableDepositoryConfigSaveReq other = (ConsumableDepositoryConfigSaveReq) o;
        // canEqual is asked of the other object, so a subclass overriding it can decline equality
        // and keep a.equals(b) and b.equals(a) in agreement.
        if (!other.canEqual(this)) return false;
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
        final Object this$remindTemplate = this.getRemindTemplate();
        final Object other$remindTemplate = other.getRemindTemplate();
        if (this$remindTemplate == null ? other$remindTemplate != null : !this$remindTemplate.equals(other$remindTemplate))
            return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof ConsumableDepositoryConfigSaveReq;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = this.getId();
        // Each step multiplies by 59 and adds the field's hash, or 43 for null. With id 1 and
        // every other field null, the first step gives 1*59+1 = 60, and each of the seven
        // remaining steps computes result*59+43, with int overflow simply wrapping around.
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
        result = result * PRIME + ($remind == null ? 43 : $remind.hashCode());
        final Object $remindType = this.getRemindType();
        result = result * PRIME + ($remindType == null ? 43 : $remindType.hashCode());
        final Object $remindTemplate = this.getRemindTemplate();
        result = result * PRIME + ($remindTemplate == null ? 43 : $remindTemplate.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Prints all eight fields by string concatenation, including remindTemplate in full, so a
        // null field shows as the text null.
        return "ConsumableDepositoryConfigSaveReq(id=" + this.getId() + ", depositoryId=" + this.getDepositoryId() + ", consumableId=" + this.getConsumableId() + ", maxVal=" + this.getMaxVal() + ", minVal=" + this.getMinVal() + ", remind=" + this.getRemind() + ", remindType=" + this.getRemindType() + ", remindTemplate=" + this.getRemindTemplate() + ")";
    }
}
