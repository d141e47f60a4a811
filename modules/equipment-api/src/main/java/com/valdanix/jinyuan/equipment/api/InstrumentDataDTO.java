/*
 * Carries one instrument reading (which instrument, measured factor, value, time and unit, with
 * rounded and pre-rounding values) as a plain data object.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * Lombok generates the getters, setters, equals, hashCode and toString, so renaming a field also
 * renames its accessors.
 */
@Data
public class InstrumentDataDTO {


    @Schema(description = "仪表编码")
    private String code;

    @Schema(description = "仪表名称")
    private String name;

    @Schema(description = "因子名称")
    private String factorName;

    /**
     * Holds whichever of the two values below is in effect; nothing here keeps them in step, so
     * whoever fills the object must set all three.
     */
    @Schema(description = "实际使用数值（有修约后则为修约后，没有则为修约前）")
    private Double dataVal;

    @Schema(description = "数据时间")
    private LocalDateTime dataTime;


    @Schema(description = "类型")
    private Integer type;


    @Schema(description = "物联编码")
    private String deviceCode;

    @Schema(description = "仪表单位")
    private String instrumentUnit;
    @Schema(description = "修约后数值")
    private Double roundingOffDataVal;

    @Schema(description = "修约前数值")
    private Double roundingOffBeforeDataVal;

}
