/*
 * Carries the optional filters for paging dosing-abnormality rule configurations. Lombok @Data
 * generates the accessors, and no field has a validation constraint, so any filter may be left
 * null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Set;

import lombok.Data;

/**
 * 智能加药异常规则配置分页请求
 */
@Schema(description = "智能加药异常规则配置分页请求")
@Data
public class DosingAbnormalPageReq {

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "产线")
    private String productLineId;

    @Parameter(description = "应用对象")
    private String  applicationObject;

    /**
     * A boxed Boolean, so the filter can be absent (null) as well as true or false.
     */
    @Parameter(description = "启用状态 true:启用 false:未启用")
    private Boolean status;

    @Parameter(description = "报警类型 1:前馈预测报警 2:后馈预测报警 3:持续水质异常报警 4:设备报警")
    private Integer warningType;

    @Hidden
    private Set<String> miningAreaIds;

}
