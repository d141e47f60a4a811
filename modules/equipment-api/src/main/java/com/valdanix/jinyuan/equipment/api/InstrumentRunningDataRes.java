/*
 * Response object that carries one instrument's latest reading to API clients: its identity, the
 * names of its area, line and process unit, status, the measured value with its unit, a threshold
 * flag and cumulative flow with its own unit. Lombok @Data generates accessors, equals, hashCode
 * and toString from the fields.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Schema(description = "仪表运行记录数据返回")
public class InstrumentRunningDataRes {

    /**
     * ID
     */
    @Schema(description = "ID")
    private Long id;

    /**
     * 仪表编码
     */
    @Schema(description = "仪表编码")
    private String code;

    /**
     * 仪表名称
     */
    @Schema(description = "仪表名称")
    private String name;

    /**
     * 矿区名称
     */
    @Schema(description = "矿区")
    private String miningAreaName;

    /**
     * 生产线名称
     */
    @Schema(description = "生产线")
    private String productLineName;

    /**
     * 工艺单元名称
     */
    @Schema(description = "工艺单元")
    private String processUnitName;

    /**
     * 状态名称
     */
    @Schema(description = "状态")
    private String statusName;

    /**
     * 数据更新时间
     */
    @Schema(description = "数据更新时间")
    private LocalDateTime dataTime;

    /**
     * 监测数值
     */
    @Schema(description = "监测数值")
    private Double dataVal;

    /**
     * 仪表单位
     */
    @Schema(description = "仪表单位")
    private String instrumentUnit;

    /**
     * 是否超阈值 true 超阈值 false 未超
     */
    @Schema(description = "是否超阈值 true 超阈值 false 未超")
    private Boolean ifThreshold;

    /**
     * 累计流量
     */
    @Schema(description = "累计流量")
    private String cumulativeFlow;

    /**
     * The area ID is a String, unlike the Long id, and has no Schema annotation, so it is not
     * described in the API docs.
     */
    private String miningAreaId;

    private String productionLineId;

    private String location;

    /**
     * Numeric status code held next to the readable statusName.
     */
    private Integer status;

    @Schema(description = "累计流量单位")
    private String cumulativeFlowUnit;
}
