/*
 * Water quantity report request that adds a required time type to the fields inherited from
 * ComprehensiveTotalReq; equals and hashCode ignore those inherited fields.
 */
package com.valdanix.jinyuan.data.request;

import com.valdanix.jinyuan.data.enums.TimeTypeEnum;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 水量报表请求模型
 */
@Data
@Tag(name = "水量报表请求模型")
@EqualsAndHashCode(callSuper = false)
public class WaterQuantityReportReq extends ComprehensiveTotalReq {

    @Parameter(description = "时间类型枚举 MONTH-月报表;CUSTOM-自定义")
    @NotNull(message = "时间类型要求非空")
    TimeTypeEnum timeType;
}
