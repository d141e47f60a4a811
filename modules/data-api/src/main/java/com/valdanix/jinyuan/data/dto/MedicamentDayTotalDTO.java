/*
 * Carries one row of daily reagent stock statistics: receipts and issues per date, type, mining
 * area and warehouse, with counts, quantities and handlers. Swagger annotations describe it in the
 * API schema, and EasyPOI @Excel annotations set which fields become spreadsheet columns and in
 * what header order.
 */
package com.valdanix.jinyuan.data.dto;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Tag(name = "药剂统计分析返回")
public class MedicamentDayTotalDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;


    @Schema(description = "日期")
    @Excel(name = "日期",width = 20)
    private String totalDate;

    @Schema(description = "药剂类型")
    @ExcelIgnore
    private Integer medicamentType;

    @Schema(description = "药剂类型名称")
    @Excel(name = "药剂类型",width = 20)
    private String medicamentTypeName;

    @Schema(description = "矿区名称")
    @Excel(name = "所属矿区",width = 20)
    private String miningAreaName;

    @Schema(description = "仓库名称")
    @Excel(name = "仓库",width = 20)
    private String warehouseNames;

    @Schema(description = "入库人名称")
    @Excel(name = "入库人名称",width = 20)
    private String inUserNames;

    /**
     * Wrapper types leave absent totals null rather than zero.
     */
    @Schema(description = "入库数量")
    @Excel(name = "入库数量",width = 20)
    private Double inQuantity;

    @Schema(description = "入库次数")
    @Excel(name = "入库次数",width = 20)
    private Integer inStoreNum;

    @Schema(description = "出库人名称")
    @Excel(name = "出库人名称",width = 20)
    private String userNames;

    @Schema(description = "出库数量")
    @Excel(name = "出库数量",width = 20)
    private Double quantity;

    @Schema(description = "出库次数")
    @Excel(name = "出库次数",width = 20)
    private Integer outStoreNum;

    /**
     * Hidden from both the API docs and the export.
     */
    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;

    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String consumableId;

}
