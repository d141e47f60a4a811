/*
 * Carries the parameters of a water-quantity query: mining area and production line, each by ID
 * and name, plus start and end dates as yyyy-MM-dd strings. Every field is @NotBlank, so Bean
 * Validation rejects null, empty or whitespace-only values when it runs.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Tag(name = "水量请求模型")
public class WaterQuantityReq {

    @NotBlank(message = "矿区要求非空")
    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "产线ID")
    @NotBlank(message = "产线要求非空")
    String productLineId;

    /**
     * The dates stay plain strings, and nothing here checks their pattern or that startDate is not
     * after endDate.
     */
    @Schema(description = "起始日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "起始日期要求非空")
    String startDate;

    @Schema(description = "截止日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "截止日期要求非空")
    String endDate;

    @NotBlank(message = "矿区名称要求非空")
    @Schema(description = "矿区名称")
    String miningAreaName;

    @Schema(description = "产线名称")
    @NotBlank(message = "产线名称要求非空")
    String productLineName;



}
