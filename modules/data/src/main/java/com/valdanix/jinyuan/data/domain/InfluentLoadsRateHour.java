/*
 * Maps one hourly influent load rate record to a MongoDB document, with Lombok generating
 * accessors, equals, hashCode and toString, and Swagger annotations describing each field for the
 * API schema. Both the rounded values and the values before rounding are stored side by side.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Schema(description = "进水负荷率小时统计数据")
@Data
@Document("influent_loads_rate_hour")
@CompoundIndexes({
        // The unique index allows only one document per code and dataTime pair, so inserting a
        // second one fails with a duplicate key error.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class InfluentLoadsRateHour {

    // Repeats the @Document collection name, so the two must change together.
    public static final String COLLECTION = "influent_loads_rate_hour";

    @Schema(description = "编码")
    private String code;

    @Schema(description = "进水量")
    private Double factWaterYield;

    @Schema(description = "计划日进水量")
    private Double planWaterYield;

    @Schema(description = "计划小时进水量")
    private Double planWaterYieldHour;

    @Schema(description = "负荷率")
    private Double influentLoadsRate;

    // Stored as text, so sorting and range queries on dataTime compare strings and need one
    // consistent format.
    @Schema(description = "时间")
    private String dataTime;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "进水量(修约之前)")
    private Double roundOffBeforeWaterYield;

    @Schema(description = "负荷率(修约之前)")
    private Double roundOffBeforeInfluentLoadsRate;
}
