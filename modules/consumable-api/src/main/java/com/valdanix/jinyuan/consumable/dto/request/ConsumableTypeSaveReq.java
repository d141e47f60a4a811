/*
 * Request body for saving a consumable category with its name and parent. No constraints are
 * declared, so any field may be null.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材分类保存
 */
@Data
@Schema(description = "耗材分类保存")
public class ConsumableTypeSaveReq implements Serializable {

    @Schema(description = "ID 修改时必传")
    private Long id;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "上级分类ID")
    private Long parentId;
}
