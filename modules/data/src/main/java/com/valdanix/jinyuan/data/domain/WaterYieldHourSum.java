/*
 * Spring Data MongoDB document holding one hourly water-volume total in litres for a code, tagged
 * with mining area, production line and process unit ids. It stores both the rounded yield and the
 * value before rounding. Time fields are strings, so sorting or range filtering on dataTime is
 * lexical rather than chronological.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * <p>
 * 水量统计表
 * </p>
 *
 */
@Schema(description = "水量小时统计数据")
@Data
@Document("water_yield_hour_sum")
@CompoundIndexes({
    // At most one document can exist per code and dataTime pair, and a duplicate insert fails.
    // Because type is not part of the key, inflow and outflow for the same code and hour cannot
    // coexist.
    @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'dataTime':-1}", unique = true),
    @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
    @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}"),
})
public class WaterYieldHourSum {
    // This must stay equal to the @Document name above when either one is renamed.
    public static final String COLLECTION = "water_yield_hour_sum";

    /**
     * 设备编码
     */
    @Schema(description = "编码")
    private String code;

    /**
     * 水量，单位为L
     */
    @Schema(description = "水量，单位为L")
    private Double waterYield;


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
     * 工艺单元ID
     */
    @Schema(description = "工艺单元ID")
    private String processUnitId;
    /**
     * 时间
     */
    @Schema(description = "时间")
    private String dataTime;

    /**
     * 创建时间
     */
    @Schema(description = "创建时间")
    private String createTime;

    /**
     * 类型 1:进水 2：出水
     */
    @Schema(description = "类型 1:进水 2：出水")
    private Integer type;

    /**
     * 水量(修约之前)
     */
    @Schema(description = "水量(修约之前)")
    private Double roundOffBeforeWaterYield;
}
