/*
 * Request body for editing a video record's links to a mining area, a production line and a
 * process unit, plus its remark, enable flag and AI scene types.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "视频基础信息修改")
public class VideoBindInfoEditReq {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "备注")
    private String remark;

    /**
     * Must be present; the schema description gives 0 as disabled and 1 as enabled.
     */
    @Schema(description = "是否启用 0：否 1：是")
    @NotNull(message = "是否启用不可为空")
    private Integer isEnable;

    @Schema(description = "AI场景")
    private String aiSceneTypes;

}
