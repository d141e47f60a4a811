/*
 * Detail view of a factor's data-source binding. It has the bind request's fields plus the data
 * source records themselves.
 */
package com.valdanix.jinyuan.imms.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * 因子数据绑定详情
 *
 */
@Data
public class FactorDataBindDetailDTO {

    @Schema(description = "因子id")
    @NotNull(message = "因子id不能为空！")
    private Long factorId;

    @Schema(description = "数据源ids，逗号隔开，如：'1,2,3' ")
    private String dataSourceIds;

    @Schema(description =  "计算类型 1.求和 2.平均， 默认求和")
    private Integer calculateType;

    /**
     * Carries full data source objects next to the dataSourceIds string; nothing in this class
     * keeps the two consistent.
     */
    @Schema(description = "数据源列表")
    private List<ImDataSourceDTO> dataSourceDTOList;



}
