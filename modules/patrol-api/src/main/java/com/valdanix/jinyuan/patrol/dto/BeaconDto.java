/*
 * Bluetooth beacon value with an id and a display name, with accessors generated by Lombok.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "蓝牙信标模型")
public class BeaconDto {
    private String beaconId;
    private String beaconName;

    /**
     * This explicit empty constructor is needed because declaring the two-argument one removes
     * Java's implicit default.
     */
    public BeaconDto() {
    }

    public BeaconDto(String beaconId, String beaconName) {
        this.beaconId = beaconId;
        this.beaconName = beaconName;
    }
}
