/*
 * Pairs an instrument code with a boxed Boolean flag for whether that instrument is in a warning
 * state, and gives value-based equality, hashing and text form over both. The flag can be null as
 * well as true or false.
 */
package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

@Schema(description = "仪表预警判断")
public class InstrumentWarnJudgeRes {
    @Schema(description = "仪表编码")
    private String code;

    @Schema(description = "数值")
    private Boolean ifWarn;


    public String getCode() {
        return this.code;
    }

    public Boolean getIfWarn() {
        return this.ifWarn;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIfWarn(Boolean ifWarn) {
        this.ifWarn = ifWarn;
    }

    /**
     * Equal only when both the flag and the code match, with null matching only null. The
     * other.canEqual(this) call lets a subclass that overrides canEqual refuse equality in both
     * directions.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof InstrumentWarnJudgeRes)) return false;
        InstrumentWarnJudgeRes other = (InstrumentWarnJudgeRes) o;
        if (!other.canEqual(this)) return false;
        Object this$ifWarn = getIfWarn(), other$ifWarn = other.getIfWarn();
        if ((this$ifWarn == null) ? (other$ifWarn != null) : !this$ifWarn.equals(other$ifWarn)) return false;
        Object this$code = getCode(), other$code = other.getCode();
        return !((this$code == null) ? (other$code != null) : !this$code.equals(other$code));
    }

    protected boolean canEqual(Object other) {
        return other instanceof InstrumentWarnJudgeRes;
    }


    /**
     * With both fields null the result is 1*59+43 = 102, then 102*59+43 = 6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $ifWarn = getIfWarn();
        result = result * PRIME + (($ifWarn == null) ? 43 : $ifWarn.hashCode());
        Object $code = getCode();
        return result * PRIME + (($code == null) ? 43 : $code.hashCode());
    }


    public String toString() {
        return "InstrumentWarnJudgeRes(code=" + getCode() + ", ifWarn=" + getIfWarn() + ")";
    }
}
