/*
 * Response object that says how a dosing pump's frequency is shifted within a mining area and
 * production line: the pump code, a direction coded 1 for increase and 2 for decrease, and an
 * integer frequency.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "偏移量返回")
public class OffsetDirectRes {

    /**
     * ID
     */
    @Schema(description = "ID")
    private Long id;

    /**
     * 加药泵编码
     */
    @Schema(description = "加药泵编码")
    private String dosagePumpCode;

    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * 产线ID
     */
    @Schema(description = "产线ID")
    private String productLineId;

    /**
     * 偏移方向 1：增加 2：减少
     */
    @Schema(description = "偏移方向 1：增加 2：减少")
    private Integer offsetDirection;

    /**
     * 频率
     */
    @Schema(description = "频率")
    private Integer frequency;
}
