/*
 * Holds one row of a per-day consumable usage summary returned to callers, with Lombok @Data
 * generating its accessors.
 */
package com.valdanix.jinyuan.consumable.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "耗材日统计返回")
public class ConsumableOutStockTotalRes {

    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材名称")
    private String consumableName;

    @Schema(description = "规格型号")
    private String specification;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    /**
     * The warehouse and user identifiers and names are each one String, so several values share a
     * single text field whose separator is not fixed by this class.
     */
    @Schema(description = "仓库ID")
    private String warehouseIds;

    @Schema(description = "仓库名称")
    private String warehouseNames;

    @Schema(description = "用户ID")
    private String userIds;

    @Schema(description = "数量")
    private Integer quantity;

    @Schema(description = "次数")
    private Integer outStoreNum;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "使用人名称（多人）")
    private String userNames;

    /**
     * The day is held as text rather than a date type, so its format is whatever the code filling
     * this row writes.
     */
    @Schema(description = "时间")
    private String totalDay;
}
