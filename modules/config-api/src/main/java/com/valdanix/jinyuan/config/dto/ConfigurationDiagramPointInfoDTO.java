/*
 * Response for a configuration diagram: the background image file, its size as text, and the list
 * of point details placed on it.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * @ClassName ConfigurationDiagramPointInfoDTO
 * @Description: 配置组态模式响应
 */
@Data
public class ConfigurationDiagramPointInfoDTO {

    @Schema(description = "组态图图片")
    private FileBusinessDTO  file;

    @Schema(description = "组态图点位信息")
    private List<ConfigurationDiagramPointDetailInfoDTO> pointLocInfos;

    @Schema(description = "图片尺寸")
    private String picSize;

}
