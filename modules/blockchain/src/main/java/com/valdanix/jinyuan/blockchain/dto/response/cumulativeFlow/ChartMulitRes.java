/*
 * Describes one chart series for a response: a legend label, a code, a unit and a list of ChartRes
 * points, with Lombok generating accessors, equals and hashCode.
 */
package com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "图表多维度数据返回")
@Data
public class ChartMulitRes {

    /**
     * 仪表名称
     */
    @Schema(description = "仪表名称")
    private String legend;
    /**
     * 编码
     */
    @Schema(description = "编码")
    private String code;
    /**
     * 单位
     */
    @Schema(description = "单位")
    private String instrumentUnit;
    /**
     * 数据列表
     */
    @Schema(description = "数据列表")
    private List<ChartRes> dataList;
}
