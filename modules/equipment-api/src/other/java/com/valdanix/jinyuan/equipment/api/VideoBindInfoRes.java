/*
 * Response object for a video channel bound to a device, placing it under a mining area,
 * production line and process unit by both ID and name; Lombok supplies accessors, equality, a
 * builder and two constructors.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder needs the all-arguments constructor, which Lombok would not generate once the
 * no-argument one is declared.
 */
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
    /**
     * Boxed, so null can appear alongside 1 and 0.
     */
    @Schema(description = "是否启用 1：是 0：否")
    private Integer isEnable;


}
