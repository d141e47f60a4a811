/*
 * Holds one map shape as three plain strings; the same field annotations describe it in the API
 * schema and map it to spreadsheet columns.
 */
package com.valdanix.jinyuan.imms.dto;

import com.github.liaochong.myexcel.core.annotation.ExcelColumn;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class GeoDTO {

    @Schema(description = "地图形状", example = "point/line/polyline/polygon")
    @ExcelColumn(title = "地图形状")
    private String shapeType;

    @Schema(description = "坐标类型", example = "wgs84/bd09/gcj02")
    @ExcelColumn(title = "坐标类型")
    private String coordinateType;

    /**
     * Points stay in one delimited string rather than a list, so readers split on semicolons for
     * points and then on the comma for longitude and latitude.
     */
    @Schema(description = "经纬度集合", example = "单个点格式为'经度,纬度'，多个点格式为'经度,纬度;经度,纬度'，不要以分号结尾")
    @ExcelColumn(title = "经纬度集合")
    private String lngLats;
}
