/*
 * Response object for one dosing instrument reading: its name and code, the current value or
 * status held as text with its unit, the time it was sampled, and whether it crossed a threshold.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Lombok generates accessors, equals/hashCode, toString, a builder, an empty constructor and an
 * all-fields constructor whose parameters follow field order, so reordering fields changes that
 * constructor.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Schema(description = "加药仪表返回")
public class DosingInstrumentDTO implements Serializable {
    /**
     * 名称
     */
    @Schema(description = "名称")
    private String name;

    /**
     * 编码
     */
    @Schema(description = "编码")
    private String code;

    /**
     * 实时值/状态
     */
    @Schema(description = "实时值/状态")
    private String realValue;

    /**
     * 监测时间
     */
    @Schema(description = "监测时间")
    private LocalDateTime dataTime;

    /**
     * 是否超阈值 true 超阈值 false 未超阈值
     */
    @Schema(description = "是否超阈值 true 超阈值 false 未超")
    private Boolean ifThreshold;

    /**
     * 单位
     */
    @Schema(description = "单位")
    private String unit;

}
