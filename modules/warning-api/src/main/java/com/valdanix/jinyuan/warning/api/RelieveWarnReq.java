/*
 * Request body for lifting a warning: the warning's id and the time it is lifted, with Jakarta
 * Validation rules on both and value-based equality, hashing and text form. The constraints act
 * only when a validator checks the object, such as a @Valid controller parameter. The setters
 * accept any value, including null.
 */
package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

@Schema(description = "解除预警入参")
public class RelieveWarnReq {

    @Schema(description = "ID")
    @NotBlank(message = "预警ID不可为空")
    private String id;

    /**
     * Only null is rejected here; any LocalDateTime passes, whether past or future.
     */
    @Schema(description = "解除时间")
    @NotNull(message = "解除时间不可为空")
    private LocalDateTime relieveTime;

    public String getId() {
        return this.id;
    }

    public LocalDateTime getRelieveTime() {
        return this.relieveTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRelieveTime(LocalDateTime relieveTime) {
        this.relieveTime = relieveTime;
    }

    /**
     * Compares id first, then relieveTime, each null matching only null; canEqual keeps the check
     * symmetric for subclasses.
     */
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RelieveWarnReq)) return false;
        RelieveWarnReq other = (RelieveWarnReq) o;
        if (!other.canEqual(this)) return false;
        Object this$id = getId(), other$id = other.getId();
        if ((this$id == null) ? (other$id != null) : !this$id.equals(other$id)) return false;
        Object this$relieveTime = getRelieveTime(), other$relieveTime = other.getRelieveTime();
        return !((this$relieveTime == null) ? (other$relieveTime != null) : !this$relieveTime.equals(other$relieveTime));
    }

    protected boolean canEqual(Object other) {
        return other instanceof RelieveWarnReq;
    }


    /**
     * Two null fields give 1*59+43 = 102, then 102*59+43 = 6061.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $id = getId();
        result = result * PRIME + (($id == null) ? 43 : $id.hashCode());
        Object $relieveTime = getRelieveTime();
        return result * PRIME + (($relieveTime == null) ? 43 : $relieveTime.hashCode());
    }


    public String toString() {
        return "RelieveWarnReq(id=" + getId() + ", relieveTime=" + getRelieveTime() + ")";
    }
}
