/*
 * Carries one chart series: a legend label plus its list of ChartRes entries, with Lombok @Data
 * generating accessors, equals and toString.
 */
package com.valdanix.jinyuan.data.dto.response;

import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "图表多维度数据返回")
public class ChartMulitRes {

    @Schema(description = "图例")
    private String legend;

    @Schema(description = "数据列表")
    private List<ChartRes> dataList;
}
