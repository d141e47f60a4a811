/*
 * Holds optional filters for querying video basic info; Lombok @Data generates the accessors, and
 * no field carries a validation constraint, so each may be null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 视频基础信息查询
 **/
@Schema(description = "视频基础信息查询请求")
@Data
public class VideoBindInfoReq {

    @Schema(description = "仪表编号")
    String keyword;

    @Schema(description = "通道编码")
    String channelNum;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "生产线ID")
    String productLineId;

    @Schema(description = "工艺单元ID")
    String processUnitId;

    @Schema(description = "视频ID")
    String videoId;

    /**
     * The 1 or 0 meaning comes from the schema text only; nothing enforces it.
     */
    @Schema(description = "是否启用 1:是 0：否")
    Integer isEnable;

}
