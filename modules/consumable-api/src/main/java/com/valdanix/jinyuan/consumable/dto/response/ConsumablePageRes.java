/*
 * One row of a consumable page. Each of the three category levels is given as an ID plus a display
 * name, alongside the specification, unit, remark and creation time.
 */
package com.valdanix.jinyuan.consumable.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 耗材分页返回
 */
@Data
@Schema(description = "耗材分页返回")
public class ConsumablePageRes implements Serializable {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "名称")
    private String name;

    /**
     * The level IDs mirror those in ConsumableSaveReq, and each name field is the display value
     * for the ID beside it.
     */
    @Schema(description = "大类ID")
    private Long largeTypeId;

    @Schema(description = "大类")
    private String largeTypeName;

    @Schema(description = "中类ID")
    private Long mediumTypeId;

    @Schema(description = "中类")
    private String mediumTypeName;

    @Schema(description = "小类ID")
    private Long smallTypeId;

    @Schema(description = "小类")
    private String smallTypeName;

    @Schema(description = "规格")
    private String specification;

    /**
     * The unit is called unit here but measureUnit in ConsumableResourceDetail and
     * ConsumableResourceExcelVO.
     */
    @Schema(description = "单位")
    private String unit;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
