/*
 * Filters for querying stock by warehouse, mining area, consumable name and category.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 耗材库存查询
 */
@Data
@Schema(description = "耗材库存查询")
public class ConsumableResourceReq implements Serializable {

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "耗材名称")
    private String name;

    /**
     * Despite its name, this holds a category ID, playing the role that typeId plays in
     * ConsumablePageReq.
     */
    @Schema(description = "耗材分类ID(大、中、小类任一)")
    private Long type;

    @io.swagger.v3.oas.annotations.Hidden
    private List<String> miningAreaIds;
}
