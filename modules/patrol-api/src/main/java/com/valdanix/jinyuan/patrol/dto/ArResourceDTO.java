/*
 * Lombok holder of a media file's type string and url. Neither field is validated here.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * AR 巡检上报的媒体资源
 */
@Data
public class ArResourceDTO {

    @Schema(description = "文件类型 image/audio/video")
    private String fileType;

    @Schema(description = "文件地址")
    private String fileUrl;
}
