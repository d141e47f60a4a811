/*
 * Daily treated-water quantity for one mining area and production line, returned by the API and
 * exported through EasyPOI. Unlike the water-quality row, it holds its figure as a number, not
 * text. Lombok supplies accessors, a builder and both constructors.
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

@Data
@Builder
@Tag(name = "水质SS数据返回")
@NoArgsConstructor
@AllArgsConstructor
public class WaterQuantityDataDTO {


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
     * Because this is a boxed Double, the field stays null when no quantity is set.
     */
    @Schema(description = "处理水量（吨）")
    @Excel(name = "处理水量（吨）", width = 20)
    private Double waterQuantity;

}
