/*
 * Carries the detail view of one water processing unit: its own identifying and forecast fields
 * plus nested lists of instrument and fault/offline status configurations, documented for OpenAPI.
 */
package com.valdanix.jinyuan.equipment.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "水处理单元详情")
public class WaterProcessingUnitDetailDTO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "水处理单元名称")
    private String processingUnitName;

    @Schema(description = "所属矿区")
    private String miningAreaId;

    @Schema(description = "所属产线")
    private String productLineId;

    @Schema(description = "加药量预测")
    private Long dosageForecast;

    @Schema(description = "水质预测")
    private Long waterQualityForecast;

    @Schema(description = "当前使用加药泵编码")
    private String dosagePumpCode;

    @Schema(description = "当前使用加药泵名称")
    private String dosagePumpName;

    /**
     * Neither list has an initial value, so callers must handle null as well as empty.
     */
    @Schema(description = "仪表配置")
    private List<InstrumentConfDetailDTO> instrumentConfList;

    @Schema(description = "故障离线模型状态配置")
    private List<ErrorStatusDetailDTO> errorStatusConfList;
}
