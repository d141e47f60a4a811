/*
 * Filters for paging consumable categories by name and by parent category; both fields are
 * optional.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材分类分页查询
 */
@Data
@Schema(description = "耗材分类分页查询")
public class ConsumableTypePageReq implements Serializable {

    @Schema(description = "名称")
    private String name;

    @Schema(description = "上级分类ID")
    private Long parentId;
}
