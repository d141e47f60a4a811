/*
 * MongoDB document holding one instrument code's alarm counts and alarm rate for one hour, stored
 * in instrument_warning_rate_hour with Lombok-generated accessors.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * 仪表报警率小时数据
 */
@NoArgsConstructor
@Schema(description = "仪表报警率统计小时数据")
@Data
@Document(InstrumentWarnRateHour.COLLECTION)
@CompoundIndexes({
        // Unlike the day-sum index, this one has no type key, so only one document may exist per
        // code and dataTime.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class InstrumentWarnRateHour {

    public static final String COLLECTION = "instrument_warning_rate_hour";

    @Schema(description = "正常运行个数")
    private Integer normalNum;

    @Schema(description = "发生预警个数")
    private Integer warningNum;

    // Nothing here ties totalNum to normalNum plus warningNum or derives warningRate from them.
    // Whoever fills the document sets each value.
    @Schema(description = "总个数")
    private Integer totalNum;

    @Schema(description = "报警率")
    private Double warningRate;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;


    @Schema(description = "日期")
    private String dataTime;

    @Schema(description = "创建时间")
    private String createTime;
}
