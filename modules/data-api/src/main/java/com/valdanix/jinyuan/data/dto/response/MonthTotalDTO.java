/*
 * Carries a monthly statistics report response, with a total, an average, per-date detail rows and
 * an analysis text; Lombok generates accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description ：月度统计报表返回
 **/
@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name="月度统计报表返回")
public class MonthTotalDTO {

    @Schema(description = "合计")
    String totalSum;

    @Schema(description = "平均值")
    String avgSum;

    /**
     * Each element is one dated row; the builder leaves this list null unless it is set.
     */
    @Schema(description = "数据")
    private List<MonthTotalDetailDTO> dataList;

    @Schema(description = "总结分析报告")
    String analysisReport;

}
