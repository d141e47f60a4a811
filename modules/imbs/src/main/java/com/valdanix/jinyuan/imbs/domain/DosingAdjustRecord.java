/*
 * Describes a dosing adjustment stored as a MongoDB document in dosing_adjust_record, keyed by
 * product line, processing unit and time. It carries feedforward, feedback, offset and corrected
 * frequencies, the IDs of their source records, the frequency limits and the proposed dosing
 * amount.
 */
package com.valdanix.jinyuan.imbs.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Schema(description = "加药调节记录")
@Data
@Document(DosingAdjustRecord.COLLECTION)
@CompoundIndexes({
    // The unique index allows one record per processing unit and time within a product line, so
    // inserting a duplicate of that triple fails with a duplicate-key error.
    @CompoundIndex(name = "INDEX_UNIQUE", def = "{'productLineId':1,'processingUnitId':1,'time':1}", unique = true),
    @CompoundIndex(name = "INDEX_LINE_TIME", def = "{'productLineId':1,'time':1}")
})
public class DosingAdjustRecord {

    public static final String COLLECTION = "dosing_adjust_record";

    // Spring Data maps a field named id to the document's _id.
    @Schema(description = "id")
    String id;

    @Schema(description = "矿区ID")
    String miningAreaId;

    @Schema(description = "产线ID")
    String productLineId;

    @Schema(description = "水处理单元ID")
    Long processingUnitId;

    @Schema(description = "加药泵编码")
    String dosingPumpCode;

    // Kept as a string, so both indexes order it as text rather than as a date.
    @Schema(description = "调节时间")
    String time;

    @Schema(description = "前馈频率")
    Double predictionHz;
    @Schema(description = "反馈频率")
    Double feedbackHz;
    @Schema(description = "偏移频率")
    Double offsetHz;
    @Schema(description = "矫正后的频率")
    Double adjustedHz;
    @Schema(description = "预测记录ID")
    String predictionId;
    @Schema(description = "反馈记录ID")
    String feedbackId;

    @Schema(description = "最大频率限制")
    Integer maxFrequency;
    @Schema(description = "最小频率限制")
    Integer minFrequency;
    @Schema(description = "预测的加药量")
    Double flowProposal;

}
