/*
 * Holds one warning carousel item as returned to the client. Its fields match the save request, so
 * the item can be sent back for editing.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预警轮播
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarnMerryGoRoundRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "预警描述")
    private String description;
}
