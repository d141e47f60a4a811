/*
 * Query filters for paging dosing configurations by mining area, production line, process unit and
 * model status; no validation constraints are declared, so any field may be null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * @description: 加药配置分页请求
 */
@Data
@Schema(description = "加药配置分页请求")
public class DosingConfPageReq {

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "产线")
    private String productLineId;

    @Parameter(description = "工艺单元")
    private String processUnitId;

    @Parameter(description = "模型状态 1:开启 0:关闭")
    private Integer modelStatus;


}
