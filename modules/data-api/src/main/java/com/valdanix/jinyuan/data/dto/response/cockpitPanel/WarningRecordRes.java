/*
 * Holds only the description of one real-time warning, built by builder or constructor.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 实时预警
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningRecordRes {

    @Schema(description = "预警描述")
    private String description;
}
