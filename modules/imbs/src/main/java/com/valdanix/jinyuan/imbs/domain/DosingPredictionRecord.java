/*
 * Holds one dosing prediction for a water-processing unit as a MongoDB document. Lombok's @Data
 * supplies accessors, equals, hashCode and toString for the package-private fields. The compound
 * indexes allow only one prediction per line, unit and time, and speed up lookups by mining area,
 * by line, or by time alone.
 */
package com.valdanix.jinyuan.imbs.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Schema(description = "加药预测记录")
@Data
@Document(DosingPredictionRecord.COLLECTION)
@CompoundIndexes(value = {
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'productLineId':1,'processingUnitId':1,'predictionTime':1}", unique = true),
        @CompoundIndex(name = "INDEX_MINE_TIME", def = "{'miningAreaId':1,'predictionTime':1}"),
        @CompoundIndex(name = "INDEX_LINE_TIME", def = "{'productLineId':1,'predictionTime':1}"),
        @CompoundIndex(name = "INDEX_TIME", def = "{'predictionTime':1}")
})
public class DosingPredictionRecord {
    public static final String COLLECTION = "dosing_prediction_record";

    @Schema(description = "id")
    String id;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "产线ID")
    String productLineId;

    // Stored as text, so index order and range queries compare strings character by character
    // rather than as times.
    @Schema(description = "预测时间")
    String predictionTime;

    @Schema(description = "水处理单元ID")
    Long processingUnitId;

    @Schema(description = "入水SS(mg/L)")
    Double inSs;

    @Schema(description = "入水流量(L/h)")
    Double inFlow;

    @Schema(description = "药量调整建议(kg/h)")
    Double doseProposal;

    @Schema(description = "流量调整建议(L/h)")
    Double flowProposal;

    @Schema(description = "实测数值（L/h）")
    Double measuredValue;

    @Schema(description = "预测出水SS(mg/L)")
    Double outSsProposal;

    @Schema(description = "预测浊度SS(mg/L)")
    Double outZdProposal;
}
