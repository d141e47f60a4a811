/*
 * Holds one row of a paged alarm-detail API response: a device's location names plus two alarm
 * levels, each with a lower and an upper comparison, a threshold for each, a duration and a
 * popover flag. Lombok @Data generates the accessors, equals, hashCode and toString, and @Schema
 * feeds the OpenAPI docs.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "报警明细分页返回")
public class WarningSettingDetailRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "设备名称")
    private String name;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    @Schema(description = "产线")
    private String productionLineName;

    @Schema(description = "所属工艺单元")
    private String processUnitName;

    @Schema(description = "仪表单位")
    private String instrumentUnit;

    /**
     * Wrapper types here and below let a condition, threshold or flag be null when unset; this
     * code pairs with oneMinThreshold.
     */
    @Schema(description = "I级报警最小判断条件 1：小于 2：小于等于")
    private Integer oneMinCondition;

    @Schema(description = "I级最小阈值")
    private Double oneMinThreshold;

    @Schema(description = "I级报警最大判断条件 3：大于 4：大于等于")
    private Integer oneMaxCondition;

    @Schema(description = "I级最大阈值")
    private Double oneMaxThreshold;

    /**
     * Minutes held as a Double, so fractional values such as 0.5 fit.
     */
    @Schema(description = "I级持续时长（min）")
    private Double oneMaxDuration;

    @Schema(description = "I级驾驶舱弹窗是否打开")
    private Boolean oneCockpitPopover;

    /**
     * Level II repeats level I's field layout and condition codes.
     */
    @Schema(description = "II级报警最小判断条件 1：小于 2：小于等于")
    private Integer twoMinCondition;

    @Schema(description = "II级最小阈值")
    private Double twoMinThreshold;

    @Schema(description = "II级报警最大判断条件 3：大于 4：大于等于")
    private Integer twoMaxCondition;

    @Schema(description = "II级最大阈值")
    private Double twoMaxThreshold;

    @Schema(description = "II级持续时长（min）")
    private Double twoMaxDuration;

    @Schema(description = "II级驾驶舱弹窗是否打开")
    private Boolean twoCockpitPopover;
}
