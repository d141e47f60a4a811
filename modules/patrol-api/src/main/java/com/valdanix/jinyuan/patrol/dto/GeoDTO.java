/*
 * Carries one map geometry (shape, coordinate system and vertex string) as a Lombok @Data bean,
 * whose annotations describe each field for Swagger and name its MyExcel column.
 */
package com.valdanix.jinyuan.patrol.dto;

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
     * Vertices are kept as one string, not a list: for example "116.1,39.9;116.2,39.8" holds two
     * points, each longitude then latitude.
     */
    @Schema(description = "经纬度集合", example = "单个点格式为'经度,纬度'，多个点格式为'经度,纬度;经度,纬度'，不要以分号结尾")
    @ExcelColumn(title = "经纬度集合")
    private String lngLats;
}
