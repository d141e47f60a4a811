/*
 * Detailed form of a factor's data source binding: the fields of FactorDataBindDTO plus the
 * resolved ImDataSourceDTO list.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
public class FactorDataBindDetailDTO {
    @NotNull(message = "因子id不能为空！")
    @Schema(description = "因子id")
    private Long factorId;

    @Schema(description = "数据源ids，逗号隔开，如：'1,2,3' ")
    private String dataSourceIds;

    @Schema(description = "计算类型 1.求和 2.平均， 默认求和")
    private Integer calculateType;

    @Schema(description = "数据源列表")
    private List<ImDataSourceDTO> dataSourceDTOList;
}
