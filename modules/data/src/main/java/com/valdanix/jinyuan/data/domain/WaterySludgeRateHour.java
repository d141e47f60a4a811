/*
 * Maps one document of a MongoDB collection holding hourly sludge water-content figures: a code,
 * dry-mud and sludge densities, the water-content rate, area and line IDs, text timestamps, and
 * the density and rate kept from before rounding. Lombok generates the accessors, and the
 * annotations declare the collection and its indexes.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Data;
import lombok.experimental.FieldDefaults;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@Document(WaterySludgeRateHour.COLLECTION)
@Schema(description = "污泥含水率统计小时数据")
@CompoundIndexes({
        // Once built, this unique index lets only one document exist for each code and dataTime
        // pair. Because dataTime is a String, the text must match exactly.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class WaterySludgeRateHour {
    // The @Document annotation above reads this constant, and it is public so other code can use
    // the same collection name.
    public static final String COLLECTION = "watery_sludge_rate_hour";
    /**
     * 编码
     */
    @Schema(description = "编码")
    private String code;
    /**
     * 干泥密度
     */
    @Schema(description = "干泥密度")
    private Double dryMudDensity;
    /**
     * 污泥密度
     */
    @Schema(description = "污泥密度")
    private Double sludgeDensity;
    /**
     * 污泥含水率
     */
    @Schema(description = "污泥含水率")
    private Double waterySludgeRate;
    /**
     * 矿区ID
     */
    @Schema(description = "矿区ID")
    private String miningAreaId;
    /**
     * 生产线ID
     */
    @Schema(description = "生产线ID")
    private String productLineId;
    /**
     * 日期
     */
    @Schema(description = "日期")
    private String dataTime;

    /**
     * 创建时间
     */
    @Schema(description = "创建时间")
    private String createTime;
    /**
     * 污泥密度(修约之前)
     */
    @Schema(description = "污泥密度(修约之前)")
    private Double roundOffBeforeSludgeDensity;
    /**
     * 污泥含水率(修约之前)
     */
    @Schema(description = "污泥含水率(修约之前)")
    private Double roundOffBeforeWaterySludgeRate;
}
