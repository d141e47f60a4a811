/*
 * Schema-annotated holder for one instrument's two-level threshold settings. Each of level one and
 * level two has a lower and an upper bound, and each bound is an Integer condition paired with a
 * Double threshold. All nine values are boxed, so any of them may be null, and nothing here checks
 * that a condition comes with its threshold or that a lower bound sits below an upper one. equals
 * and hashCode walk the fields in the same order, conditions and thresholds first and the
 * instrument code last.
 */
package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "阈值设置返回")
public class WarnSettingRes {
    /**
     * 仪表编码
     */
    private String instrumentCode;

    /**
     * 1级预警-小于-条件
     */
    private Integer oneMinCondition;

    /**
     *  1级预警-小于-数值
     */
    private Double oneMinThreshold;

    /**
     * 1级预警-大于-条件
     */
    private Integer oneMaxCondition;

    /**
     *  1级预警-大于-数值
     */
    private Double oneMaxThreshold;

    /**
     *  2级预警-小于-条件
     */
    private Integer twoMinCondition;

    /**
     *  2级预警-小于-数值
     */
    private Double twoMinThreshold;

    /**
     *  2级预警-大于-条件
     */
    private Integer twoMaxCondition;

    /**
     *  2级预警-大于-数值
     */
    private Double twoMaxThreshold;

    /**
     * This code ties the settings to an instrument, and it is the last field that equals compares
     * and hashCode mixes in.
     */
    public String getInstrumentCode() {
        return instrumentCode;
    }

    public Integer getOneMinCondition() {
        return oneMinCondition;
    }

    public Double getOneMinThreshold() {
        return oneMinThreshold;
    }

    public Integer getOneMaxCondition() {
        return oneMaxCondition;
    }

    public Double getOneMaxThreshold() {
        return oneMaxThreshold;
    }

    public Integer getTwoMinCondition() {
        return twoMinCondition;
    }

    public Double getTwoMinThreshold() {
        return twoMinThreshold;
    }

    public Integer getTwoMaxCondition() {
        return twoMaxCondition;
    }

    public Double getTwoMaxThreshold() {
        return twoMaxThreshold;
    }

    /**
     * Stored as given with no trimming or case change, so codes differing only in case or
     * surrounding spaces make two settings unequal.
     */
    public void setInstrumentCode(String instrumentCode) {
        this.instrumentCode = instrumentCode;
    }

    public void setOneMinCondition(Integer oneMinCondition) {
        this.oneMinCondition = oneMinCondition;
    }

    /**
     * Threshold setters keep the Double exactly as passed, including NaN or an infinity, and
     * equals later compares it with Double.equals.
     */
    public void setOneMinThreshold(Double oneMinThreshold) {
        this.oneMinThreshold = oneMinThreshold;
    }

    public void setOneMaxCondition(Integer oneMaxCondition) {
        this.oneMaxCondition = oneMaxCondition;
    }

    public void setOneMaxThreshold(Double oneMaxThreshold) {
        this.oneMaxThreshold = oneMaxThreshold;
    }

    public void setTwoMinCondition(Integer twoMinCondition) {
        this.twoMinCondition = twoMinCondition;
    }

    public void setTwoMinThreshold(Double twoMinThreshold) {
        this.twoMinThreshold = twoMinThreshold;
    }

    public void setTwoMaxCondition(Integer twoMaxCondition) {
        this.twoMaxCondition = twoMaxCondition;
    }

    public void setTwoMaxThreshold(Double twoMaxThreshold) {
        this.twoMaxThreshold = twoMaxThreshold;
    }

    /**
     * Field-by-field equality, with null matching only null and a different type returning false.
     * other.canEqual(this) lets a subclass that overrides canEqual refuse equality both ways,
     * which keeps the relation symmetric.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof WarnSettingRes)) return false;
        WarnSettingRes other = (WarnSettingRes) o;
        if (!other.canEqual(this)) return false;
        Object this$oneMinCondition = getOneMinCondition(), other$oneMinCondition = other.getOneMinCondition();
        if ((this$oneMinCondition == null) ? (other$oneMinCondition != null) : !this$oneMinCondition.equals(other$oneMinCondition))
            return false;
        // Thresholds compare with Double.equals, which compares bit patterns: 0.0 and -0.0 are
        // unequal while NaN equals NaN, and there is no tolerance, so 0.1+0.2 differs from 0.3.
        Object this$oneMinThreshold = getOneMinThreshold(), other$oneMinThreshold = other.getOneMinThreshold();
        if ((this$oneMinThreshold == null) ? (other$oneMinThreshold != null) : !this$oneMinThreshold.equals(other$oneMinThreshold))
            return false;
        Object this$oneMaxCondition = getOneMaxCondition(), other$oneMaxCondition = other.getOneMaxCondition();
        if ((this$oneMaxCondition == null) ? (other$oneMaxCondition != null) : !this$oneMaxCondition.equals(other$oneMaxCondition))
            return false;
        Object this$oneMaxThreshold = getOneMaxThreshold(), other$oneMaxThreshold = other.getOneMaxThreshold();
        if ((this$oneMaxThreshold == null) ? (other$oneMaxThreshold != null) : !this$oneMaxThreshold.equals(other$oneMaxThreshold))
            return false;
        Object this$twoMinCondition = getTwoMinCondition(), other$twoMinCondition = other.getTwoMinCondition();
        if ((this$twoMinCondition == null) ? (other$twoMinCondition != null) : !this$twoMinCondition.equals(other$twoMinCondition))
            return false;
        Object this$twoMinThreshold = getTwoMinThreshold(), other$twoMinThreshold = other.getTwoMinThreshold();
        if ((this$twoMinThreshold == null) ? (other$twoMinThreshold != null) : !this$twoMinThreshold.equals(other$twoMinThreshold))
            return false;
        Object this$twoMaxCondition = getTwoMaxCondition(), other$twoMaxCondition = other.getTwoMaxCondition();
        if ((this$twoMaxCondition == null) ? (other$twoMaxCondition != null) : !this$twoMaxCondition.equals(other$twoMaxCondition))
            return false;
        Object this$twoMaxThreshold = getTwoMaxThreshold(), other$twoMaxThreshold = other.getTwoMaxThreshold();
        if ((this$twoMaxThreshold == null) ? (other$twoMaxThreshold != null) : !this$twoMaxThreshold.equals(other$twoMaxThreshold))
            return false;
        // Reached only once all eight conditions and thresholds match.
        Object this$instrumentCode = getInstrumentCode(), other$instrumentCode = other.getInstrumentCode();
        return !((this$instrumentCode == null) ? (other$instrumentCode != null) : !this$instrumentCode.equals(other$instrumentCode));
    }

    /**
     * A subclass that adds fields should override this so that its instances never compare equal
     * to plain WarnSettingRes objects.
     */
    protected boolean canEqual(Object other) {
        return other instanceof WarnSettingRes;
    }

    /**
     * Starts at 1, then for each field multiplies by 59 and adds the field's hash, or 43 when it
     * is null, in the same order as equals, so equal objects hash alike. With every field null the
     * value runs 102, 6061, 357642, 21100921, 1244954382, then wraps past the int range and ends
     * at 158117686.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $oneMinCondition = getOneMinCondition();
        result = result * PRIME + (($oneMinCondition == null) ? 43 : $oneMinCondition.hashCode());
        Object $oneMinThreshold = getOneMinThreshold();
        // Double.hashCode uses the same bit pattern as Double.equals, so 0.0 and -0.0 hash
        // differently, in line with their being unequal.
        result = result * PRIME + (($oneMinThreshold == null) ? 43 : $oneMinThreshold.hashCode());
        Object $oneMaxCondition = getOneMaxCondition();
        result = result * PRIME + (($oneMaxCondition == null) ? 43 : $oneMaxCondition.hashCode());
        Object $oneMaxThreshold = getOneMaxThreshold();
        result = result * PRIME + (($oneMaxThreshold == null) ? 43 : $oneMaxThreshold.hashCode());
        Object $twoMinCondition = getTwoMinCondition();
        result = result * PRIME + (($twoMinCondition == null) ? 43 : $twoMinCondition.hashCode());
        Object $twoMinThreshold = getTwoMinThreshold();
        result = result * PRIME + (($twoMinThreshold == null) ? 43 : $twoMinThreshold.hashCode());
        Object $twoMaxCondition = getTwoMaxCondition();
        result = result * PRIME + (($twoMaxCondition == null) ? 43 : $twoMaxCondition.hashCode());
        Object $twoMaxThreshold = getTwoMaxThreshold();
        result = result * PRIME + (($twoMaxThreshold == null) ? 43 : $twoMaxThreshold.hashCode());
        Object $instrumentCode = getInstrumentCode();
        return result * PRIME + (($instrumentCode == null) ? 43 : $instrumentCode.hashCode());
    }

    /**
     * Lists the fields in declaration order and prints null ones as "null"; this order differs
     * from the one equals and hashCode use.
     */
    public String toString() {
        return "WarnSettingRes(instrumentCode=" + getInstrumentCode() + ", oneMinCondition=" + getOneMinCondition() + ", oneMinThreshold=" + getOneMinThreshold() + ", oneMaxCondition=" + getOneMaxCondition() + ", oneMaxThreshold=" + getOneMaxThreshold() + ", twoMinCondition=" + getTwoMinCondition() + ", twoMinThreshold=" + getTwoMinThreshold() + ", twoMaxCondition=" + getTwoMaxCondition() + ", twoMaxThreshold=" + getTwoMaxThreshold() + ")";
    }
}
