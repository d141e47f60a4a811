/*
 * Paged-list response row for a sampling value setting, combining the IDs and display names of
 * mining area, production line and instrument with the configured value, its on/off status and its
 * validity window. Lombok @Data generates accessors, equals, hashCode and toString.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description: 实体类
 */
@Data
@Schema(description = "采样值配置分页请求返回")
public class SamplingValueSettingPageRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线名称")
    private String productLineName;

    @Schema(description = "仪表名称")
    private String instrumentName;

    @Schema(description = "仪表编码")
    private String instrumentCode;

    @Schema(description = "仪表类型")
    private Integer instrumentType;

    /**
     * The schema exposes this field to clients as the factor name, even though the field is named
     * after the instrument type.
     */
    @Schema(description = "因子名称")
    private String instrumentTypeName;

    @Schema(description = "采样值")
    private Double samplingValue;

    @Schema(description = "应用时间")
    private Integer applicationTime;

    /**
     * A boxed Boolean, so null is possible alongside true and false.
     */
    @Schema(description = "启停状态")
    private Boolean status;

    /**
     * The validity window is the pair validStartTime and validEndTime; either end may be null.
     */
    @Schema(description = "有效开始时间")
    private LocalDateTime validStartTime;

    @Schema(description = "有效结束时间")
    private LocalDateTime validEndTime;
}
