/*
 * Name and category filters for paging consumables. A single category ID covers whichever of the
 * three levels the caller picks.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.Data;

/**
 * 耗材分页查询
 */
@Data
@Schema(description = "耗材分页查询")
public class ConsumablePageReq implements Serializable {

    @Schema(description = "名称")
    private String name;

    @Schema(description = "分类ID(大、中、小类任一)")
    private Long typeId;
}
