/*
 * Response body for the water processing unit model page. It carries the unit's identity, its
 * instruments in five lists by role, and the two linked model tasks, each given as an ID plus a
 * name. Lombok generates accessors, a builder and both constructors.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Schema(description = "水单元模型页面数据返回")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ProcessingUnitModelListRes {

    @Schema(description = "水处理单元ID")
    private Long id;

    @Schema(description = "水处理单元名称")
    private String processingUnitName;

    /**
     * These five lists match function types 1 to 5 in ProcessingUnitModelConfRes. They have no
     * defaults, so a list the builder never sets stays null, not empty.
     */
    @Schema(description = "入水SS")
    private List<DosingInstrumentDTO> inSSList;

    @Schema(description = "入水流量")
    private List<DosingInstrumentDTO> inFlowList;

    @Schema(description = "加药泵")
    private List<DosingInstrumentDTO> dosagePumpList;

    @Schema(description = "加药流量")
    private List<DosingInstrumentDTO> dosageFlowList;

    @Schema(description = "出水SS")
    private List<DosingInstrumentDTO> outSSList;

    /**
     * Despite the name, this holds only the task ID; its display name is kept separately in
     * dosageForecastName.
     */
    @Schema(description = "模型任务-加药量预测ID")
    private Long dosageForecast;

    @Schema(description = "模型任务-加药量预测名称")
    private String dosageForecastName;

    @Schema(description = "模型任务-水质预测ID")
    private Long waterQualityForecast;

    @Schema(description = "模型任务-水质预测名称")
    private String waterQualityForecastName;
}
