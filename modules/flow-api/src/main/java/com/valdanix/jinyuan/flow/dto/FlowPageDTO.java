/*
 * Holds one flow's summary data: its id, name and code, the mining area and water station each as
 * an id plus a name, the application scene as an enum plus a display name, the linked start form,
 * the creator, and the creation day.
 */
package com.valdanix.jinyuan.flow.dto;

import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDate;

import lombok.Data;

@Data
@Schema(description = "修改流程命令模型")
public class FlowPageDTO {

    @Schema(description = "流程id")
    private Long id;

    @Schema(description = "流程名称")
    private String name;

    @Schema(description = "流程编号")
    private String code;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属矿区")
    private String miningAreaName;

    @Schema(description = "所属水站")
    private String productionLineId;

    @Schema(description = "所属水站")
    private String productionLineName;

    /**
     * Nothing here keeps this value consistent with applicationSceneName, so whoever fills this
     * object sets both.
     */
    @Schema(description = "应用场景")
    private ApplicationSceneEnum applicationScene;

    @Schema(description = "应用场景名称")
    private String applicationSceneName;

    @Schema(description = "关联发起表单id")
    private Long customId;

    @Schema(description = "关联发起表单名")
    private String customName;

    @Schema(description = "流程创建者id")
    private String createId;

    @Schema(description = "流程创建者名称")
    private String createName;

    /**
     * LocalDate carries only the day, with no time of day or zone.
     */
    @Schema(description = "创建日期")
    private LocalDate createDay;
}
