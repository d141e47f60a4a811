/*
 * Describes one row of a paged dosing-configuration listing, pairing the mining area, production
 * line and process unit IDs with their display names. Lombok @Data supplies the getters, setters,
 * equals/hashCode and toString. The class relies on the implicit no-arg constructor.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "加药配置分页请求返回")
public class DosingConfigPageRes {


    @Schema(description = "ID")
    private Long id;

    /**
     * 所属矿区ID
     */
    @Schema(description = "所属矿区ID")
    private String miningAreaId;

    /**
     * 所属矿区名称
     */
    @Schema(description = "所属矿区名称")
    private String miningAreaName;

    /**
     * 所属产线ID
     */
    @Schema(description = "所属产线ID")
    private String productLineId;

    /**
     * 所属产线名称
     */
    @Schema(description = "所属产线名称")
    private String productLineName;


    /**
     * 所属工艺单元ID
     */
    @Schema(description = "所属工艺单元ID")
    private String processUnitId;

    /**
     * 所属工艺单元名称
     */
    @Schema(description = "所属工艺单元名称")
    private String processUnitName;


    @Schema(description = "模型状态")
    private Integer modelStatus;

    /**
     * Like modelStatus, this flag is held as an Integer code rather than a boolean, so callers
     * compare numeric values and must allow for null.
     */
    @Schema(description = "智能控制")
    private Integer intelligentControl;

    /**
     * 场景 1.场景1 2.场景2 3.场景3 4.场景4
     */
    @Schema(description = "场景 1.场景1 2.场景2 3.场景3 4.场景4")
    private Integer scene;

    /**
     * 水停留时长
     */
    @Schema(description = "水停留时长")
    private Integer waterRemainTime;


}
