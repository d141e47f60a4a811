/*
 * Holds one row of the paged dosing configuration list. It pairs mining area and product line IDs
 * with their display names and carries the model, control, scene and water-retention settings.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "加药配置分页请求返回")
public class DosingConfigPageRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    @Schema(description = "所属产线ID")
    private String productLineId;

    @Schema(description = "所属产线名称")
    private String productLineName;

    @Schema(description = "模型状态")
    private Integer modelStatus;

    @Schema(description = "智能控制")
    private Integer intelligentControl;

    /**
     * The schema documents codes 1 to 4; nothing here checks that range.
     */
    @Schema(description = "场景 1.场景1 2.场景2 3.场景3 4.场景4")
    private Integer scene;

    /**
     * Integer with no unit given here.
     */
    @Schema(description = "水停留时长")
    private Integer waterRemainTime;
}
