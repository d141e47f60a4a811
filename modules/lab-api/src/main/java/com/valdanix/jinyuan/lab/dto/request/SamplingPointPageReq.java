/*
 * Carries the optional filters for a paged sampling-point query: a location string and a numeric
 * function type. The two fields are set through setters and read back by getters, and the value
 * methods below compare, hash and print the same two fields. Neither field has a validation
 * constraint, so either may be null when the query runs.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

@Tag(name = "采样点分页查询入参")
public class SamplingPointPageReq {

    /**
     * Has no constraint, so null or an empty string may reach the query; how each is treated
     * depends on the code that reads this request.
     */
    @Schema(description = "采样地点")
    private String position;

    //1进水 2出水
    @Schema(description = "类型 1：进水 2：出水")
    private Integer functionType;

    public String getPosition() {
        return position;
    }

    public Integer getFunctionType() {
        return functionType;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setFunctionType(Integer functionType) {
        this.functionType = functionType;
    }

    /**
     * Two requests are equal only if functionType and position are both equal, with null equal
     * only to null; the canEqual call lets a subclass refuse equality with its parent.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SamplingPointPageReq)) return false;
        final SamplingPointPageReq other = (SamplingPointPageReq) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$functionType = this.getFunctionType();
        final Object other$functionType = other.getFunctionType();
        if (this$functionType == null ? other$functionType != null : !this$functionType.equals(other$functionType))
            return false;
        final Object this$position = this.getPosition();
        final Object other$position = other.getPosition();
        if (this$position == null ? other$position != null : !this$position.equals(other$position)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SamplingPointPageReq;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and folds in each field as result*59 plus its hash, using 43 for null; with
        // both fields null this gives 1*59+43=102, then 102*59+43=6061.
        final int PRIME = 59;
        int result = 1;
        final Object $functionType = this.getFunctionType();
        result = result * PRIME + ($functionType == null ? 43 : $functionType.hashCode());
        final Object $position = this.getPosition();
        result = result * PRIME + ($position == null ? 43 : $position.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SamplingPointPageReq(position=" + this.getPosition() + ", functionType=" + this.getFunctionType() + ")";
    }
}
