/*
 * Request body for saving a consumable. It carries the three category levels, specification, unit,
 * remark, and picture and attachment references as plain strings; no validation constraints are
 * declared.
 */
package com.valdanix.jinyuan.consumable.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 耗材保存
 */
@Data
@Schema(description = "耗材保存")
public class ConsumableSaveReq implements Serializable {

    @Schema(description = "ID 修改时必传")
    private Long id;

    @Schema(description = "名称")
    private String name;

    /**
     * The three level IDs are independent fields, and nothing here checks that the small category
     * sits under the medium one or the medium under the large.
     */
    @Schema(description = "大类ID")
    private Long largeTypeId;

    @Schema(description = "中类ID")
    private Long mediumTypeId;

    @Schema(description = "小类ID")
    private Long smallTypeId;

    @Schema(description = "规格")
    private String specification;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "备注")
    private String remark;

    /**
     * pics and files are plain strings here, while ConsumableResourceDetail returns them as
     * FileBusinessDTO objects.
     */
    @Schema(description = "图片")
    private List<String> pics;

    @Schema(description = "附件")
    private List<String> files;
}
