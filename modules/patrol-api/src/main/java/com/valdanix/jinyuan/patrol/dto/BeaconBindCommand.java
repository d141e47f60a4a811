/*
 * Request that binds a beacon id to a job object.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "蓝牙信标模型")
public class BeaconBindCommand {

    /**
     * No constraint sits on this field, so a null beacon id passes bean validation; only
     * jobObjectId is checked.
     */
    String beaconId;

    @NotNull(message = "作业对象 id 要求非空")
    Long jobObjectId;

}
