/*
 * Mutable save payload for one cumulative flow day report row, linking an instrument reading to
 * its mining area and product line; Lombok @Data supplies accessors, equals, hashCode, toString
 * and a no-argument constructor.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class CumulativeFlowDayReportSaveReq {

    private String id;
    @Schema(description = "矿区编码")
    private String miningAreaCode;
    @Schema(description = "矿区id")
    private String miningAreaId;
    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线编码")
    private String productLineId;
    @Schema(description = "产线id")
    private String productLineCode;
    @Schema(description = "产线名称")
    private String productLineName;

    @Schema(description = "仪表编码")
    private String instrumentCode;
    @Schema(description = "仪表单位")
    private String instrumentUnit;

    @Schema(description = "累计流量")
    private String cumulativeFlow;
    /**
     * Both timestamps use LocalDateTime, which holds no zone or offset.
     */
    @Schema(description = "数据时间")
    private LocalDateTime dataTime;
    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "仪表名称")
    private String instrumentName;
    /**
     * Sits beside cumulativeFlow so one payload can carry the current value and the initially
     * computed one; both are strings, and this class does no numeric parsing of either.
     */
    @Schema(description = "累计流量(初始计算值)")
    private String oldCumulativeFlow;

}
