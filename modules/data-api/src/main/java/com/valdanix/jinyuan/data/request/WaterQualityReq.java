/*
 * Query parameters for water quality readings of one production line over a date range. Every
 * field shown to clients is required: @NotBlank rejects null or blank strings and @NotNull rejects
 * null numbers. The two hidden fields are left out of the API docs and carry no constraints.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 水质请求模型
 */
@Data
@Tag(name = "水质请求模型")
public class WaterQualityReq {

    @Parameter(description = "矿区ID")
    @NotBlank(message = "矿区要求非空")
    String miningAreaId;

    @Parameter(description = "产线ID")
    @NotBlank(message = "产线要求非空")
    String productLineId;

    @Parameter(description = "起始日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "起始日期要求非空")
    String startDate;

    @Parameter(description = "截止日期, 格式:yyyy-MM-dd")
    @NotBlank(message = "截止日期要求非空")
    String endDate;

    @Parameter(description = "监测因子 5:ph 6:ss 7:浊度")
    @NotNull(message = "监测因子要求非空")
    Integer instrumentType;

    @Parameter(description = "进出水类型 1：进水 2：出水")
    @NotNull(message = "进出水类型要求非空")
    Integer functionType;

    @Schema(description = "矿区名称")
    @NotBlank(message = "矿区名称要求非空")
    String miningAreaName;

    @Schema(description = "产线名称")
    @NotBlank(message = "产线名称要求非空")
    String productLineName;

    /**
     * Hidden and unvalidated, so it may remain null.
     */
    @Hidden
    List<String> codes;

    /**
     * Hidden and unvalidated, so it may remain null.
     */
    @Hidden
    Integer calculateRule;
}
