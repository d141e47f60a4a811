/*
 * Row model for assay report statistics: sampling count and the average, maximum and minimum of
 * detected concentration, with sample point, mining area, assayer and qualified range details.
 * Lombok's @Data generates its accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.data.dto;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * 化验报表统计模型
 */
@Tag(name = "化验报表统计模型")
@Data
public class AssayStatsDto {

    @Hidden
    String assayYear;
    @Hidden
    String groupField;
    @Schema(description = "逻辑上的id")
    String id;
    @Schema(description = "化验时间")
    String displayTime;
    @Schema(description = "化验人员id")
    String assayUserId;
    @Schema(description = "化验人员名称")
    String assayUserName;
    @Schema(description = "矿区ID")
    String miningAreaId;
    @Schema(description = "矿区名称")
    String miningAreaName;
    @Schema(description = "采样点id")
    Long samplePointId;
    @Schema(description = "采样点名称")
    String samplePointName;
    /**
     * The schema describes only the codes 1 (inflow) and 2 (outflow) for functionType.
     */
    @Schema(description = "进出水类型 1：进水 2：出水")
    Integer functionType;
    @Schema(description = "进出水类型名称")
    String functionTypeName;
    @Schema(description = "分析项目")
    String itemName;
    @Schema(description = "合格浓度上限")
    Double qualifiedRangeMax;
    @Schema(description = "合格浓度下限")
    Double qualifiedRangeMin;
    @Schema(description = "浓度单位")
    String unit;

    @Schema(description = "采样次数")
    Integer assayNum;
    @Hidden
    Double concentrationSum;
    @Schema(description = "检测浓度 - 平均值")
    Double avgConcentration;
    @Schema(description = "检测浓度 - 最大值")
    Double maxConcentration;
    @Schema(description = "检测浓度 - 最小值")
    Double minConcentration;
    @Schema(description = "是否标定")
    Boolean marked;
}
