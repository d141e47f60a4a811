/*
 * Holds one production line's dosing configuration, with the model and intelligent-control
 * switches as 1/0 flags and a nested list of water processing unit details.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 加药配置详情传输对象类
 */
@Schema(description = "加药配置详情")
@Data
public class DosingConfDetailDTO {

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "水停留时间")
    private Integer waterRemainTime;

    @Schema(description = "模型状态 1：开启 0：关闭")
    private Integer modelStatus;

    @Schema(description = "智能控制 1:开启 0：关闭")
    private Integer intelligentControl;

    @Schema(description = "场景")
    private Integer scene;

    @Schema(description = "水处理单元")
    private List<WaterProcessingUnitDetailDTO> waterProcessingUnitData;

}
