/*
 * Holds one row of a warning record page as display-ready strings. The location already combines
 * mining area, production line and station into one text.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 预警记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WarningRecordPageRes {

    @Schema(description = "位置(矿区-产线-站点)")
    private String location;

    @Schema(description = "描述")
    private String description;

    /**
     * Times are strings, so they appear as formatted by whoever fills them.
     */
    @Schema(description = "预警开始时间")
    private String startTime;

    @Schema(description = "创建时间")
    private String createTime;
}
