/*
 * Configuration diagram details with its image, mining area, process unit and cockpit display
 * place.
 */
package com.valdanix.jinyuan.config.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 组态图详情
 */
@Data
public class ConfigurationDiagramDetailDTO {

    private Long id;

    @Schema(description = "名称")
    private String name;

    /**
     * The codes match ConfigurationDiagramEnum: 1 is KQSWT, 2 is LCSWT and 3 is GYDY.
     */
    @Schema(description = "类型 1.矿区三维图 2.流程三维图 3.工艺单元")
    private Integer type;

    @Schema(description = "矿区id")
    private String mineId;

    @Schema(description = "工艺单元id")
    private String processUnitId;

    @Schema(description = "工艺单元名称")
    private String processUnitName;

    /**
     * fileId is the reference; file carries the resolved file record when it is filled.
     */
    @Schema(description = "图片文件id")
    private String fileId;

    @Schema(description = "图片文件")
    private FileBusinessDTO file;

    @Schema(description = "图片尺寸")
    private String picSize;

    @Schema(description = "是否在驾驶舱展示")
    private Boolean showd;

    @Schema(description = "展示位置(产线)id")
    private String showLocationId;

    @Schema(description = "展示位置(产线)名称")
    private String showLocationName;
}
