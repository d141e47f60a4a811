/*
 * Holds one row of chemical-usage statistics and serves as both an API response schema and,
 * through the easypoi @Excel columns, a spreadsheet export row. Lombok generates the accessors,
 * both constructors and a builder.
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

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Tag(name = "药剂统计分析返回")
public class MedicamentTotalDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @Schema(description = "使用时间")
    @Excel(name = "使用时间",width = 20)
    private String totalDate;

    @Schema(description = "药剂类型")
    @Excel(name = "药剂类型",width = 20)
    private String medicamentTypeName;

    @Schema(description = "使用矿区")
    @Excel(name = "使用矿区",width = 20)
    private String miningAreaName;

    @Schema(description = "使用生产线")
    @Excel(name = "使用生产线",width = 20)
    private String productLineName;

    @Schema(description = "使用量")
    @Excel(name = "使用量",width = 20)
    private String dosageSum;

    /**
     * Left out of both the generated API docs and the export. The id and name fields only skip the
     * export.
     */
    @Hidden
    @ExcelIgnore
    private String groupField;

    @Hidden
    @ExcelIgnore
    private String totalDay;

    /**
     * The ids and the numeric type still appear in the API schema but are left out of the sheet,
     * where the readable name columns stand in for them.
     */
    @ExcelIgnore
    private String miningAreaId;

    @ExcelIgnore
    private String productLineId;

    @ExcelIgnore
    private Integer medicamentType;
}
