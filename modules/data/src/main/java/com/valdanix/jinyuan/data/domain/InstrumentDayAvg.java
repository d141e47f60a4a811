/*
 * Maps one daily instrument average, keyed by code, type and date, to a MongoDB document in the
 * same Lombok and Swagger style.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Schema(description = "仪表日平均数据")
@Data
@Document("instrument_day_avg")
@CompoundIndexes({
        // Uniqueness spans code, type and dataTime, so one code may hold one document per type per
        // date.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'type':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_TYPE", def = "{'type':1}"),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class InstrumentDayAvg {

    // Must match the @Document collection name.
    public static final String COLLECTION = "instrument_day_avg";

    @Schema(description = "编码")
    private String code;

    // A missing type is indexed as null, so it still counts toward uniqueness.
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

    @Schema(description = "总量(修约之前)")
    private Double roundOffBeforeDataVal;

}
