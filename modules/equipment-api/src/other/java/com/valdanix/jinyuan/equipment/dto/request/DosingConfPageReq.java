/*
 * Optional filters for paging dosing configurations by area, production line and model status.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 加药配置分页请求
 */
@Schema(description = "加药配置分页请求")
@Data
public class DosingConfPageReq {

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "产线")
    private String productLineId;

    /**
     * The 1/0 codes have no range constraint, so any integer or null passes.
     */
    @Parameter(description = "模型状态 1:开启 0:关闭")
    private Integer modelStatus;
}
