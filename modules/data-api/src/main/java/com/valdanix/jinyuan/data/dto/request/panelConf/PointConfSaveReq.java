/*
 * Request body saving one point's display configuration: layer type, point code and
 * equipment-code/realtime-value pairs, with an optional relation type that alone may be null.
 */
package com.valdanix.jinyuan.data.dto.request.panelConf;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.validation.annotation.Validated;

/**
 * 点位配置保存Req
 *
 */
@Validated
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PointConfSaveReq {
    @Schema(description = "关联类型")
    private Integer relationType;

    @Schema(description = "图层类型")
    @NotNull(message = "图层类型不可为空")
    private Integer layerType;

    @Schema(description = "点位code")
    @NotNull(message = "点位code不可为空")
    private String pointCode;

    @Schema(description = "设备编码 实时值")
    @NotNull(message = "设备编码 实时值不可为空")
    private List<PanelKvDTO> dataList;
}
