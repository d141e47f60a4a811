/*
 * Pairs a warning source code and its display name with per-area counts, built by builder or
 * constructor.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 驾驶舱预警统计: 一类预警来源在各矿区的数量
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CockpitWarningTotalRes {

    @Schema(description = "预警来源")
    private Integer source;

    @Schema(description = "预警来源名称")
    private String sourceName;

    /**
     * Holds one entry per mining area, using the shared DataListRes type.
     */
    @Schema(description = "各矿区数量")
    private List<DataListRes> dataList;
}
