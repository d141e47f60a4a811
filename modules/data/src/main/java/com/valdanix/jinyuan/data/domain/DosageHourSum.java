/*
 * MongoDB document holding one hourly dosing statistic per code, type and dataTime, along with its
 * mining area, product line and process unit IDs. Lombok's @Data generates the accessors. Dosage
 * and flow are stored both after and before rounding. Dates are plain strings, so index ordering
 * on dataTime is lexical.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

@Data
@Schema(description = "加药量小时统计数据")
@Document(DosageHourSum.COLLECTION)
@CompoundIndexes({
        // The unique index rejects a second document with the same code, dataTime and type, so
        // repeat writes for one hour must update rather than insert.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'dataTime':-1,'type':-1}", unique = true),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_TYPE", def = "{'type':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class DosageHourSum {

    // Shared by @Document and by callers, so the collection name is written only once.
    public static final String COLLECTION = "dosage_hour_sum";

    @Schema(description = "编码")
    private String code;

    @Schema(description = "类型 1：PAC 2：PAM")
    private Integer type;

    @Schema(description = "加药浓度")
    private Double dosingConcentration;

    @Schema(description = "加药量")
    private Double dosage;

    @Schema(description = "加药流量")
    private Double dosageFlow;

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

    @Schema(description = "加药量(修约之前)")
    private Double roundOffBeforeDosage;

    @Schema(description = "加药流量(修约之前)")
    private Double roundOffBeforeDosageFlow;

}
