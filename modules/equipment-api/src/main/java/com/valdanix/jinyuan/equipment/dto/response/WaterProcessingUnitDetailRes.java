/*
 * Response body for the details of one water processing unit. It pairs each referenced mining
 * area, production line and current dosing pump with its display name, and Lombok @Data generates
 * the accessors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * @description: 水处理单元详情返回
 */
@Data
@Schema(description = "水处理单元详情返回")
public class WaterProcessingUnitDetailRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "水处理单元名称")
    private String waterProcessingUnitName;

    /**
     * Unlike the Long id above, the related IDs are carried as strings.
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线名称")
    private String productLineName;

    @Schema(description = "仪表配置")
    private String instrumentConf;

    @Schema(description = "当前使用加药泵编码")
    private String dosagePumpCode;

    @Schema(description = "当前使用加药泵名称")
    private String dosagePumpName;
}
