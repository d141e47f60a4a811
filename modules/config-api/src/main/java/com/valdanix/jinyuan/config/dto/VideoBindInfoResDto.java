/*
 * Response describing one video channel binding, with every identifier held as a string.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder serves fluent construction, and the no-args constructor lets deserializers create an
 * empty instance.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class VideoBindInfoResDto {

    @Schema(description = "通道编码")
    private String channelNum;

    @Schema(description = "设备ID")
    private String deviceId;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "工艺单元ID")
    private String processUnitId;
}
