/*
 * Pairs one legend label with its list of DataListRes points, giving one series of a
 * multi-dimensional chart.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "图表多维度数据返回")
@Data
public class ChartMulitRes {

    @Schema(description = "图例")
    private String legend;

    @Schema(description = "数据列表")
    private List<DataListRes> dataList;

}
