/*
 * Create-or-update payload for a dosing configuration; id is left null on create and set on
 * update, and Jakarta Bean Validation enforces the constraints below, cascading into each water
 * processing unit entry through @Valid.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.Max;
import jakarta.validation.constraints.Min;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

/**
 * @description: 加药配置新增请求
 */
@Data
@Schema(description = "加药配置新增请求")
public class DosingConfigSaveReq {

    @Schema(description = "id 修改时传递")
    private Long id;

    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "所属产线")
    @NotBlank(message = "所属产线不可为空")
    private String productLineId;

    /**
     * Unlike mining area and production line, the process unit has no constraint and may be null
     * or blank.
     */
    @Schema(description = "所属工艺单元")
    private String processUnitId;

    @Schema(description = "水停留时长")
    @NotNull(message = "水停留时长不可为空")
    @Min(value = 1, message = "水停留时长的范围为1~9999")
    @Max(value = 9999, message = "水停留时长的范围为1~9999")
    private Integer waterRemainTime;

    @Schema(description = "模型状态 1：开启 0：关闭")
    @Min(value = 0, message = "模型状态的范围为0~1")
    @Max(value = 1, message = "模型状态的范围为0~1")
    @NotNull(message = "模型状态不可为空")
    private Integer modelStatus;

    @Schema(description = "智能控制")
    @Min(value = 0, message = "智能控制的范围为0~1")
    @Max(value = 1, message = "智能控制的范围为0~1")
    @NotNull(message = "智能控制不可为空")
    private Integer intelligentControl;

    @Schema(description = "场景 1：场景1 2：场景2 3：场景3 4：场景4")
    @NotNull(message = "场景不可为空")
    @Min(value = 1, message = "场景的范围为1~4")
    @Max(value = 4, message = "场景的范围为1~4")
    private Integer scene;

    @Schema(description = "水处理单元数据")
    @Valid
    private List<WaterProcessingUnitSaveReq> waterProcessingUnitData;


}
