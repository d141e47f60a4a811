/*
 * Maps one document of the warning_rate_hour collection: for a process unit and dataTime, it
 * records the equipment count, the warning count and a warning rate, plus the owning production
 * line and mining area. Lombok generates the accessors, and Swagger describes each field.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * @Description: 报警率小时统计数据
 */
@Data
@Schema(description = "报警率小时统计数据")
@Document(WarningRateHourTotal.COLLECTION)
@CompoundIndexes({
        // This index keys only on processUnitId and dataTime, so each process unit has at most one
        // document per dataTime value. The productLineId and miningAreaId fields are not part of
        // the key.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'processUnitId':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_PROCESS_UNIT_ID", def = "{'processUnitId':1}"),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}")
})
public class WarningRateHourTotal {
    // The stored collection name has no Total suffix, so queries should use this constant rather
    // than a name derived from the class.
    public static final String COLLECTION = "warning_rate_hour";


    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "矿区ID")
    private String miningAreaId;


    @Schema(description = "设备总数量")
    private Integer equipmentNum;

    @Schema(description = "报警总数量")
    private Integer warningNum;

    @Schema(description = "报警率")
    private Double warnRate;


    @Schema(description = "时间")
    private String dataTime;

    @Schema(description = "创建时间")
    private String createTime;
}
