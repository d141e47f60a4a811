/*
 * Request to bind a factor to its data sources with a calculation type of sum or average.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FactorDataBindDTO {
    @NotNull(message = "因子id不能为空！")
    @Schema(description = "因子id")
    private Long factorId;

    @Schema(description = "数据源ids，逗号隔开，如：'1,2,3' ")
    private String dataSourceIds;

    @Schema(description = "计算类型 1.求和 2.平均， 默认求和")
    private Integer calculateType;


}
