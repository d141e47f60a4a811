/*
 * Wraps one stowing interval for an update; the constructor and accessors are written by hand,
 * while Lombok supplies equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class UpdateStowingIntervalReq {

    @Schema(description = "时间间隔")
    Integer stowingInterval;

    public UpdateStowingIntervalReq() {
    }
    public Integer getStowingInterval() {
        return stowingInterval;
    }
    public void setStowingInterval(Integer stowingInterval) {
        this.stowingInterval = stowingInterval;
    }
    
}
