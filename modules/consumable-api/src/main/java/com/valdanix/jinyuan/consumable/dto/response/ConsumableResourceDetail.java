/*
 * Detail of one stock entry. It gives the consumable's identity and classification, the stocked
 * quantity, the warehouse and mining area by ID and name, and the consumable's pictures and
 * attachments as FileBusinessDTO objects.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 耗材库存详情
 */
@Data
@Schema(description = "耗材库存详情")
public class ConsumableResourceDetail implements Serializable {

    /**
     * id identifies the stock entry itself, while consumableId identifies the consumable it
     * counts.
     */
    @Schema(description = "ID")
    private Long id;

    @Schema(description = "耗材ID")
    private Long consumableId;

    @Schema(description = "耗材编码")
    private String code;

    @Schema(description = "耗材名称")
    private String name;

    /**
     * A single category name stands here, where ConsumablePageRes gives all three levels.
     */
    @Schema(description = "耗材分类")
    private String typeName;

    @Schema(description = "规格")
    private String specification;

    /**
     * The unit is called measureUnit here but unit in ConsumablePageRes and ConsumableSaveReq.
     */
    @Schema(description = "单位")
    private String measureUnit;

    @Schema(description = "库存数量")
    private Integer quantity;

    @Schema(description = "所属仓库ID")
    private Long warehouseId;

    @Schema(description = "所属仓库")
    private String warehouseName;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    /**
     * pics and files are FileBusinessDTO objects here, while ConsumableSaveReq takes them as plain
     * strings.
     */
    @Schema(description = "图片")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;
}
