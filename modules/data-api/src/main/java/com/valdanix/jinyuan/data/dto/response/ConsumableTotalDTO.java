/*
 * Holds one row of consumable statistics for the API response and for Excel export through
 * easypoi. Fields marked @Excel become export columns headed by their names, and @ExcelIgnore
 * fields stay out of the sheet. Lombok supplies accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * @Description 耗材统计分析dto
 */
@Builder
@Data
@Tag(name = "耗材统计分析返回")
@AllArgsConstructor
@NoArgsConstructor
public class ConsumableTotalDTO {
    /**
     * Appears in the JSON response and the schema but is left out of the Excel sheet.
     */
    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @Schema(description = "领用时间")
    @Excel(name = "领用时间", width = 20)
    private String totalDate;

    @Schema(description = "耗材名称")
    @Excel(name = "耗材名称", width = 20)
    private String consumableName;

    @Schema(description = "耗材规格")
    private String specification;

    @Schema(description = "耗材单位")
    @Excel(name = "单位", width = 20)
    private String consumableUnit;

    @Schema(description = "矿区名称")
    @Excel(name = "所属矿区", width = 20)
    private String miningAreaName;

    @Schema(description = "仓库名称")
    @Excel(name = "仓库", width = 20)
    private String warehouseNames;

    @Schema(description = "入库数量")
    @Excel(name = "入库数量", width = 20)
    private Integer inQuantity;

    @Schema(description = "入库次数")
    @Excel(name = "入库次数", width = 20)
    private Integer inStoreNum;

    @Schema(description = "入库人名称")
    @Excel(name = "入库申请人", width = 20)
    private String inUserNames;

    @Schema(description = "领用数量")
    @Excel(name = "领用数量", width = 20)
    private Integer quantity;

    @Schema(description = "领用次数")
    @Excel(name = "领用次数", width = 20)
    private Integer outStoreNum;

    @Schema(description = "领用人名称")
    @Excel(name = "领用人", width = 20)
    private String userNames;

    /**
     * Kept out of both the OpenAPI schema and the export, though neither annotation changes how
     * Jackson serializes the field.
     */
    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;

    /**
     * Excluded only from the export, so unlike the two hidden fields above it still shows in the
     * generated API schema.
     */
    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String consumableId;
}
