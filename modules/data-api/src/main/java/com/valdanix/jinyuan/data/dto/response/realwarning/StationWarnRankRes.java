/*
 * Groups daily warning-count rows under one process unit, so a station ranking can be shown by
 * unit.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 站点预警排名: 按工艺单元分组(id)的记录
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class StationWarnRankRes {

    @Schema(description = "工艺单元")
    private String id;

    /**
     * Each element is one day's count for that unit.
     */
    @Schema(description = "记录")
    private List<WarningDayDetailRes> dataList;
}
