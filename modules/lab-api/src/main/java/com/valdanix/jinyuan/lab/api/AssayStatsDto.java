/*
 * Holds assay report statistics: the analyst, location, water direction and item, plus sample
 * count, sum, extremes and qualified limits. Lombok generates accessors, equals/hashCode, a
 * builder and both constructors.
 */
package com.valdanix.jinyuan.lab.api;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.math.BigDecimal;

/**
 * @Description 化验报表统计模型
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "化验报表统计模型")
public class AssayStatsDto {
    @Schema(description ="化验人员id")
    String assayUserId;

    @Schema(description ="化验人员名称")
    String assayUserName;

    @Schema(description ="矿区ID")
    String miningAreaId;

    @Schema(description ="矿区名称")
    String miningAreaName;

    @Schema(description ="采样点id")
    Long samplePointId;

    @Schema(description ="采样点名称")
    String samplePointName;

    @Schema(description ="进出水类型 1：进水 2：出水")
    Integer functionType;

    @Schema(description ="进出水类型名称")
    String functionTypeName;

    @Schema(description ="分析项目")
    String itemName;

    /**
     * The limits are Double while the measured concentrations are BigDecimal, so comparing them
     * needs a conversion. Every field is a wrapper type and may be null.
     */
    @Schema(description ="合格浓度上限")
    private Double qualifiedRangeMax;

    @Schema(description ="合格浓度下限")
    private Double qualifiedRangeMin;

    @Schema(description ="浓度单位")
    String unit;

    @Schema(description ="采样次数")
    Integer assayNum;

    /**
     * This is a sum, not a mean. Dividing by assayNum gives the average, once a null or zero count
     * is ruled out.
     */
    @Schema(description ="检测浓度和")
    private BigDecimal concentrationSum;

    @Schema(description ="检测浓度 - 最大值")
    private BigDecimal maxConcentration;

    @Schema(description ="检测浓度 - 最小值")
    private BigDecimal minConcentration;

    @Schema(description ="是否标记")
    Boolean marked;
}
