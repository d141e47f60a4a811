/*
 * Carries an id with the editable location, remark and enable fields of a video basic-info record;
 * isEnable is the only field with a constraint, so the others may arrive null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * 视频基础信息修改
 **/
@Schema(description = "视频基础信息修改")
@Data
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

    @Schema(description = "是否启用 0：否 1：是")
    @NotNull(message = "是否启用不可为空")
    private Integer isEnable;
}
