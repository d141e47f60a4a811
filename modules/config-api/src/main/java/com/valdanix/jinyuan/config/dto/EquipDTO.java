/*
 * Holds one equipment's numeric id and display name, with Lombok-generated accessors, equals and
 * hashCode.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipDTO {

    @Schema(description = "设备id")
    private Long equipId;

    @Schema(description = "设备名称")
    private String equipName;
}
