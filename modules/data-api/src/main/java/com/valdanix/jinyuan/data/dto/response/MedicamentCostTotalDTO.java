/*
 * Holds one row of chemical-dosing statistics for a mining area and period. The same object serves
 * as a JSON response described by Swagger schema annotations and as an Excel export row mapped by
 * EasyPOI. Lombok supplies accessors, a builder and both constructors, so rows can be filled field
 * by field or built in one chain. Each usage, cost and per-ton consumption figure sits beside two
 * String fields holding its period-over-period and year-over-year comparisons.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.math.BigDecimal;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@Tag(name="药剂成本统计分析返回")
public class MedicamentCostTotalDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @Schema(description = "监测时间")
    @Excel(name = "监测时间",width = 20)
    private String totalDate;

    @Schema(description = "矿区")
    @Excel(name = "矿区",width = 20)
    private String miningAreaName;

    @Schema(description = "PAM使用量")
    @Excel(name = "PAM使用量(kg)",width = 20)
    private Double pamAmount;
    //环比 同比
    @Schema(description = "PAM使用量环比")
    @Excel(name = "PAM使用量环比",width = 20)
    private String pamAmountQOQ;
    @Schema(description = "PAM使用量同比")
    @Excel(name = "PAM使用量同比",width = 20)
    private String pamAmountYOY;

    /**
     * Costs use BigDecimal, unlike the Double usage amounts, and the header gives the unit as ten
     * thousand yuan.
     */
    @Schema(description = "pam使用成本（万元）")
    @Excel(name = "pam使用成本（万元）",width = 20)
    private BigDecimal pamUseCost;
    @Schema(description = "PAM使用成本环比")
    @Excel(name = "PAM使用成本环比",width = 20)
    private String pamUseCostQOQ;
    @Schema(description = "PAM使用成本同比")
    @Excel(name = "PAM使用成本同比",width = 20)
    private String pamUseCostYOY;

    @Schema(description = "PAC使用量")
    @Excel(name = "PAC使用量(kg)",width = 20)
    private Double pacAmount;
    //环比 同比
    @Schema(description = "PAC使用量环比")
    @Excel(name = "PAC使用量环比",width = 20)
    private String pacAmountQOQ;
    @Schema(description = "PAC使用量同比")
    @Excel(name = "PAC使用量同比",width = 20)
    private String pacAmountYOY;

    @Schema(description = "pac使用成本（万元）")
    @Excel(name = "pac使用成本（万元）",width = 20)
    private BigDecimal pacUseCost;
    @Schema(description = "PAC使用成本环比")
    @Excel(name = "PAC使用成本环比",width = 20)
    private String pacUseCostQOQ;
    @Schema(description = "PAC使用成本同比")
    @Excel(name = "PAC使用成本同比",width = 20)
    private String pacUseCostYOY;

    /**
     * Only the Excel header names the chemical, so the API docs show identical descriptions for
     * the PAC and PAM per-ton fields.
     */
    @Schema(description = "吨水药耗")
    @Excel(name = "PAC吨水药耗(kg)",width = 20)
    private Double pacTonDosageAmount;
    @Schema(description = "吨水药耗环比")
    @Excel(name = "吨水药耗环比",width = 20)
    private String pacTonDosageAmountQOQ;
    @Schema(description = "吨水药耗同比")
    @Excel(name = "PAC吨水药耗同比",width = 20)
    private String pacTonDosageAmountYOY;

    @Schema(description = "吨水药耗")
    @Excel(name = "PAM吨水药耗(kg)",width = 20)
    private Double pamTonDosageAmount;
    @Schema(description = "吨水药耗环比")
    @Excel(name = "吨水药耗环比",width = 20)
    private String pamTonDosageAmountQOQ;
    @Schema(description = "吨水药耗同比")
    @Excel(name = "PAM吨水药耗同比",width = 20)
    private String pamTonDosageAmountYOY;

    @Hidden
    @ExcelIgnore
    private String groupField;
    @Hidden
    @ExcelIgnore
    private String totalDay;
    //地区id
    @ExcelIgnore
    private String miningAreaId;

}
