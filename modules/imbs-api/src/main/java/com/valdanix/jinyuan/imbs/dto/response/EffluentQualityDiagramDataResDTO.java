/*
 * Holds two time series for the effluent quality chart, one actual and one predicted, each kept as
 * its own list of time/value points.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 出水水质分析结果
 */
@Data
public class EffluentQualityDiagramDataResDTO {

    @Schema(description = "实际出水数据列表")
    private List<TimeValueDTO> realDataList;

    @Schema(description = "预测出水数据列表")
    private List<TimeValueDTO> predictDataList;
}
