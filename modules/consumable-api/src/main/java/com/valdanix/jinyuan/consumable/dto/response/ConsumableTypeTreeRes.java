/*
 * Consumable category node for tree responses: each node carries its parent id, a level and its
 * own child nodes.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 耗材分类树
 */
@Data
@Schema(description = "耗材分类树")
public class ConsumableTypeTreeRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "上级分类ID")
    private Long parentId;

    /**
     * Depth of the node, set by whatever builds the tree; nothing in this class computes it.
     */
    @Schema(description = "层级")
    private Integer level;

    /**
     * Self-referencing list; nothing here initialises it, so it stays null until the builder sets
     * it.
     */
    @Schema(description = "下级分类")
    private List<ConsumableTypeTreeRes> children;
}
