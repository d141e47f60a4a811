/*
 * Holds the fields for creating or updating a water processing unit, with nested instrument and
 * error-status configurations validated together with the parent.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "水单元新增请求")
public class WaterProcessingUnitSaveReq {

    /**
     * Left null on creation and set only when modifying an existing unit.
     */
    @Schema(description = "id 修改时传递")
    private Long id;

    @Schema(description = "水处理单元名称")
    @NotBlank(message = "水处理单元名称不可为空")
    private String processingUnitName;

    /**
     * NotBlank rejects null, empty and whitespace-only values.
     */
    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    private String miningAreaId;

    @Schema(description = "所属产线")
    @NotBlank(message = "所属产线不可为空")
    private String productLineId;

    @Schema(description = "加药量预测")
    @NotNull(message = "加药量预测不可为空")
    private Long dosageForecast;

    @Schema(description = "水质预测")
    @NotNull(message = "水质预测不可为空")
    private Long waterQualityForecast;

    @Schema(description = "当前使用加药泵编码")
    private String dosagePumpCode;

    /**
     * Valid cascades validation into each element, so one bad entry fails the whole request, while
     * NotNull still permits an empty list.
     */
    @Schema(description = "仪表配置")
    @NotNull(message = "仪表配置不可为空")
    @Valid
    private List<InstrumentConfSaveReq> instrumentConfList;

    @Schema(description = "故障离线模型状态配置")
    @NotNull(message = "故障离线模型状态配置不可为空")
    @Valid
    private List<ErrorStatusSaveReq> errorStatusConfList;


}
