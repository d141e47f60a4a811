/*
 * MongoDB document for one instrument's summed total over one day, stored in the
 * instrument_day_sum collection. Lombok generates the accessors, equals/hashCode and the no-arg
 * constructor that Spring Data uses to build it on read.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 仪表某一天数据统计
 */
@NoArgsConstructor
@Schema(description = "仪表日求和统计数据")
@Data
@Document(InstrumentDaySum.COLLECTION)
@CompoundIndexes({
        // The key is unique across code, type and dataTime together, so a second document for the
        // same instrument, type and day is rejected with a duplicate-key error rather than stored
        // beside the first.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'type':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_TYPE", def = "{'type':1}"),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class InstrumentDaySum {

    public static final String COLLECTION = "instrument_day_sum";

    @Schema(description = "编码")
    private String code;

    @Schema(description = "类型")
    private Integer type;

    @Schema(description = "总量")
    private Double dataVal;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "日期")
    private String dataTime;

    @Schema(description = "创建时间")
    private String createTime;


    @Schema(description = "条数")
    private Integer num;

    // Kept next to dataVal so that the unrounded sum survives. This class does no rounding itself.
    @Schema(description = "总量(修约之前)")
    private Double roundOffBeforeDataVal;

    // End of the last time range added into this day's total.
    @Schema(description = "统计截止时间")
    private String calculateEndTime;
}
