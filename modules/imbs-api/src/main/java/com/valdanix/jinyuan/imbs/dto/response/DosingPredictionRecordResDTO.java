/*
 * One dosing prediction record returned to clients. It gives where the record applies (mining
 * area, product line and treatment unit, each with a name), the measured inputs, the suggested
 * dose and flow adjustments, and the predicted outlet values. Units appear in each field's schema
 * description.
 */
package com.valdanix.jinyuan.imbs.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 加药预测记录
 */
@Data
public class DosingPredictionRecordResDTO {

    @Schema(description = "id")
    private String id;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "矿区名称")
    private String miningAreaName;

    @Schema(description = "产线ID")
    private String productLineId;

    @Schema(description = "产线名称")
    private String productLineName;

    @Schema(description = "预测时间")
    private String predictionTime;

    /**
     * The treatment unit id is a Long here, while MedicateAnalysisReq carries it as a String.
     */
    @Schema(description = "水处理单元ID")
    private Long processingUnitId;

    @Schema(description = "水处理单元名称")
    private String processingUnitName;

    @Schema(description = "入水SS(mg/L)")
    private Double inSs;

    @Schema(description = "入水流量(L/h)")
    private Double inFlow;

    @Schema(description = "药量调整建议(kg/h)")
    private Double doseProposal;

    @Schema(description = "流量调整建议(L/h)")
    private Double flowProposal;

    @Schema(description = "实测数值（L/h）")
    private Double measuredValue;

    @Schema(description = "预测出水SS(mg/L)")
    private Double outSsProposal;

    @Schema(description = "预测浊度SS(mg/L)")
    private Double outZdProposal;
}
