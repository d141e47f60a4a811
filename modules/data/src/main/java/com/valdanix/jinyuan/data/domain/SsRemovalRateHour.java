/*
 * Maps one hourly document in the ss_removal_rate_hour MongoDB collection, holding inflow and
 * outflow SS readings and their removal rate for one production line within a mining area, each
 * kept both rounded and before rounding. Lombok @Data generates the accessors, equals, hashCode
 * and toString.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Schema(description = "进出水SS去除率统计小时数据")
@Document(SsRemovalRateHour.COLLECTION)
@CompoundIndexes({
        // At most one document may exist per productLineId and dataTime pair. A second insert with the same
        // pair fails with a duplicate-key error.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'productLineId':-1,'dataTime':-1}",unique = true),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
@Data
public class SsRemovalRateHour {
    // Referenced by @Document, so the collection name is defined once and other code can reuse the
    // same value.
    public static final String COLLECTION = "ss_removal_rate_hour";

    @Schema(description = "进水SS数值")
    private Double inSsData;

    @Schema(description = "出水SS数值")
    private Double outSsData;

    @Schema(description = "进出水SS去除率")
    private Double ssRemovalRate;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    // Stored as a String, so sorting and range queries on the dataTime index compare text, not
    // dates.
    @Schema(description = "日期")
    private String dataTime;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "进水SS数值(修约之前)")
    private Double roundOffBeforeInSsData;

    @Schema(description = "出水SS数值(修约之前)")
    private Double roundOffBeforeOutSsData;

    @Schema(description = "进出水SS去除率修约之前)")
    private Double roundOffBeforeSsRemovalRate;
}
