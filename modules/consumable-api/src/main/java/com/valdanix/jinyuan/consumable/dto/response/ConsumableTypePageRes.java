/*
 * Flat page row for a consumable category: its id, its name, a link to its parent category and its
 * creation time.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材分类
 */
@Data
@Schema(description = "耗材分类")
public class ConsumableTypePageRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "名称")
    private String name;

    /**
     * The flat page carries only this parent link, while ConsumableTypeTreeRes nests the children
     * itself.
     */
    @Schema(description = "上级分类ID")
    private Long parentId;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
