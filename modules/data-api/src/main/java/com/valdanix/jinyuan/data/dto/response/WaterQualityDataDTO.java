/*
 * Daily water-quality reading for one mining area and production line, returned by the API and
 * exported through EasyPOI. Lombok supplies accessors, a builder and both constructors. Only
 * fields marked @Excel become sheet columns, each 20 wide, while the three identifier fields are
 * kept out of the sheet.
 */
package com.valdanix.jinyuan.data.dto.response;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.annotation.ExcelIgnore;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Tag(name = "进水水质返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class WaterQualityDataDTO {

    @Schema(description = "id")
    @ExcelIgnore
    String id;

    @Schema(description = "统计时间")
    @Excel(name = "统计时间", width = 20)
    private String totalDay;

    @Schema(description = "矿区")
    @Excel(name = "矿区", width = 20)
    private String miningAreaName;

    @Schema(description = "产线")
    @Excel(name = "产线", width = 20)
    private String productLineName;

    /**
     * The reading is held as text, so any number formatting has to happen before it is set here.
     */
    @Schema(description = "数值")
    @Excel(name = "数值", width = 20)
    private String dataVal;

    @Schema(description = "矿区ID")
    @ExcelIgnore
    private String miningAreaId;

    @Schema(description = "产线")
    @ExcelIgnore
    private String productLineId;
}
