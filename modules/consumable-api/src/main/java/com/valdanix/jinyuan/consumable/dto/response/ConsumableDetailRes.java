/*
 * Describes one consumable for a detail response. It holds the consumable's code, name, unit and
 * specification, its three-level category (large, medium and small) as id and name pairs, a
 * remark, and picture and attachment lists of FileBusinessDTO entries. Lombok @Data supplies the
 * accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "耗材详情返回")
public class ConsumableDetailRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "规格型号")
    private String specification;

    /**
     * Each category level is carried as an id together with its display name.
     */
    @Schema(description = "大类id")
    private Long largeTypeId;

    @Schema(description = "大类")
    private String largeTypeName;

    @Schema(description = "中类id")
    private Long mediumTypeId;

    @Schema(description = "中类")
    private String mediumTypeName;

    @Schema(description = "小类id")
    private Long smallTypeId;

    @Schema(description = "小类")
    private String smallTypeName;

    @Schema(description = "备注")
    private String remark;

    /**
     * Pictures and attachments share the FileBusinessDTO type, so only the field tells them apart.
     */
    @Schema(description = "图片列表")
    private List<FileBusinessDTO> pics;

    @Schema(description = "附件")
    private List<FileBusinessDTO> files;
}
