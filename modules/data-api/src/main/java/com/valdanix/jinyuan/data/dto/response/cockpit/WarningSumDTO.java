/*
 * Holds one grouped count of warning records: a string grouping key and its count.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预警记录分组计数
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningSumDTO {

    @Schema(description = "分组键")
    private String id;

    /**
     * Long, so a large count does not overflow, and it stays null if no count was set.
     */
    @Schema(description = "数量")
    private Long value;
}
