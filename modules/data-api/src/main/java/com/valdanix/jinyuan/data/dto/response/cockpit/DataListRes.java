/*
 * Holds one measured value for a cockpit response: the value and its rate, the device and facility
 * it belongs to, its factor type, period-over-period and year-over-year comparisons, unit,
 * timestamp, and the warning rule that applies. Lombok's @Data generates the accessors, equals,
 * hashCode and toString, and the @Schema annotations describe the fields in the OpenAPI document.
 */
package com.valdanix.jinyuan.data.dto.response.cockpit;

import com.valdanix.jinyuan.warning.api.WarnSettingRes;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;

import lombok.Data;

/**
 * 数值返回对象
 *
 */
@Schema(description = "数值返回")
@Data
public class DataListRes implements Serializable {
    @Schema(description = "数值")
    private String value;

    @Schema(description = "数值比例")
    private String valueRate;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "名称")
    private String deviceName;

    @Schema(description = "设施id")
    private String facilityId;

    @Schema(description = "设施名称")
    private String facilityName;

    @Schema(description = "名称")
    private String deviceCode;

    /**
     * Holds a code such as 1 for MD or 12 for RJY, which FactorTypeEnum.getNameByType turns back
     * into its label.
     */
    @Schema(description = "因子类型 详见FactorTypeEnum")
    private Integer factorType;

    @Schema(description = "环比数量")
    private String qoq;

    @Schema(description = "环节百分比")
    private String qoqRate;

    @Schema(description = "同比数量")
    private String yoy;

    @Schema(description = "同比百分比")
    private String yoyRate;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "时间")
    private LocalDateTime dataTime;
    private Boolean warning;

    private Integer type;

    @Schema(description = "规则")
    private WarnSettingRes settingRes;

}
