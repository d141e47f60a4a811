/*
 * Serializable response holding one fault-trend chart series: a legend label and the list of chart
 * data points shown under it.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
@Schema(description = "设备故障趋势返回")
public class EquipFaultTrendDTO implements Serializable {
    @Schema(description = "图例")
    private String legend;

    @Schema(description = "数据")
    private List<BaseChartDTO> dataList;
}
