/*
 * Response for the monthly statistics report, carrying intake and effluent totals with three lists
 * of detail rows for the table, the export and the chart. Builder and both constructors serve
 * builder-style and framework construction.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Tag(name = "月度统计报表返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@ToString
public class MonthTotalStatisticsDTO {

    /**
     * Both totals are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    @Schema(description = "进水")
    private double waterIntake;
    @Schema(description = "出水")
    private double effluent;
    @Schema(description = "数据")
    private List<MonthTotalStatisticsDetailDTO> dataList;
    @Schema(description = "数据")
    private List<MonthTotalStatisticsDetailDTO> exportList;
    @Schema(description = "图表数据")
    private List<MonthTotalStatisticsDetailDTO> eChart;
    private Integer size;
}
