/*
 * Holds one sampling point row of a paged list response, pairing each numeric code (sample type,
 * period) with a display name and giving the linked mining area and production line by both id and
 * name.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;
import lombok.Data;

/**
 * 采样点分页列表返回
 *
 */
@Data
@Tag(name = "采样点分页列表返回")
public class SamplingPointPageRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "点位名称")
    private String name;

    @Schema(description = "水样类型")
    private Integer type;

    /**
     * Display text for the numeric type code above.
     */
    @Schema(description = "水样类型名称")
    private String typeName;

    @Schema(description = "取样水量")
    private Double yield;

    @Schema(description = "采样地点")
    private String position;

    @Schema(description = "采样距离")
    private Double samplingRange;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    /**
     * The related production line and mining area ids are strings, while this point's own id is a
     * Long.
     */
    @Schema(description = "关联产线id")
    private String productionLineId;

    @Schema(description = "关联产线")
    private String productionLineName;

    @Schema(description = "取样周期")
    private Integer period;

    /**
     * Display text for the numeric period code above.
     */
    @Schema(description = "取样周期名称")
    private String periodName;

    @Schema(description = "取样频次")
    private Integer frequency;

    @Schema(description = "备注")
    private String remark;

    /**
     * Only 1 (inflow) and 2 (outflow) are documented.
     */
    @Schema(description = "功能 1：进水 2：出水")
    private Integer functionType;
}
