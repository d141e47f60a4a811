/*
 * Identifies the camera to open with a cockpit popover: its record id, code, channel number,
 * device id, video id and name.
 */
package com.valdanix.jinyuan.warning.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Camera shown with a cockpit popover.
 */
@Data
@Schema(description = "驾驶舱弹窗视频")
public class WainingCockpitPopoverVideoDTO {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "编码")
    private String code;

    @Schema(description = "视频通道编号")
    private String channelNum;

    @Schema(description = "视频设备ID")
    private String deviceId;

    @Schema(description = "视频ID")
    private String videoId;

    @Schema(description = "名称")
    private String name;
}
