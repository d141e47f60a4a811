/*
 * Maps hourly statistics on pump equipment running normally to a MongoDB collection through Spring
 * Data, with Lombok generating accessors and a no-argument constructor. The unique compound index
 * on miningAreaId, productLineId and dataTime allows at most one document for each combination, so
 * inserting a second document with the same triple fails.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AccessLevel;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.FieldDefaults;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * (PumpNormalRunningRateHour)实体类
 *
 */
@FieldDefaults(level = AccessLevel.PRIVATE)
@Data
@NoArgsConstructor
@Document(PumpNormalRunningRateHour.COLLECTION)
@Schema(description = "泵类设备正常运行率统计小时数据")
@CompoundIndexes(value = {
        @CompoundIndex(
                name = "INDEX_UNIQUE",
                def = "{'miningAreaId':-1,'productLineId':-1,'dataTime':-1}",
                unique = true),
        @CompoundIndex(
                name = "INDEX_DATA_TIME",
                def = "{'dataTime':1}"),
        @CompoundIndex(
                name = "INDEX_CODE",
                def = "{'code':1}")
})
public class PumpNormalRunningRateHour {

    // Kept as a constant so the @Document mapping and any query code can share one collection
    // name.
    public static final String COLLECTION = "pump_normal_running_rate_hour";

    @Schema(description = "正常运行个数")
    private Integer normalNum;

    @Schema(description = "发生预警个数")
    private Integer warningNum;

    @Schema(description = "总个数")
    private Integer totalNum;

    @Schema(description = "正常运行率")
    private Double normalRunningRate;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    // Stored as a String, so index order and range comparisons are lexical and only follow time
    // order when every value uses the same fixed-width format.
    @Schema(description = "日期")
    private String dataTime;

    @Schema(description = "创建时间")
    private String createTime;

}
