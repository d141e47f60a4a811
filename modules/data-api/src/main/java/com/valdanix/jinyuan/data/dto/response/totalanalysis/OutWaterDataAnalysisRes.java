/*
 * Holds one production line's outflow analysis series: a legend and its data points.
 */
package com.valdanix.jinyuan.data.dto.response.totalanalysis;

import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 出水数据分析: 一条产线的图例与各日数据
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class OutWaterDataAnalysisRes {

    @Schema(description = "图例(产线名称)")
    private String legend;

    /**
     * Reuses the cockpit DataListRes type, with one entry per day.
     */
    @Schema(description = "数据")
    private List<DataListRes> dataList;
}
