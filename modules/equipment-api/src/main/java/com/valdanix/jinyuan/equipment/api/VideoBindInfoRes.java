/*
 * Describes one video channel binding as an API response, pairing each location ID (mining area,
 * production line, process unit) with its display name alongside the channel, device and video
 * identifiers.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VideoBindInfoRes {

    @Schema(description = "ID")
    private Long id;
    @Schema(description = "编号")
    private String code;

    @Schema(description = "通道编码")
    private String channelNum;

    @Schema(description = "设备ID")
    private String deviceId;

    @Schema(description = "视频ID")
    private String videoId;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "生产线名称")
    private String productLineName;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "工艺单元名称")
    private String processUnitName;

    @Schema(description = "备注")
    private String remark;
    @Schema(description = "AI场景")
    private String aiSceneTypes;

    /**
     * Holds 1 for enabled and 0 for disabled; as a boxed Integer it can also be null when unset.
     */
    @Schema(description = "是否启用 1：是 0：否")
    private Integer isEnable;

}
