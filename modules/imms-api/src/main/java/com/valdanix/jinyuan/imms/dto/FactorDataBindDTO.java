/*
 * Save request that binds a factor to its data sources. Only factorId is required.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 因子数据绑定保存请求
 *
 */
@Data
public class FactorDataBindDTO {

    @Schema(description = "因子id")
    @NotNull(message = "因子id不能为空！")
    private Long factorId;

    /**
     * The ids are kept as one comma-separated string rather than as a list.
     */
    @Schema(description = "数据源ids，逗号隔开，如：'1,2,3' ")
    private String dataSourceIds;

    @Schema(description =  "计算类型 1.求和 2.平均， 默认求和")
    private Integer calculateType;
}
