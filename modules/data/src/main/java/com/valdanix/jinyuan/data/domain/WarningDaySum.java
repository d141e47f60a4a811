/*
 * Maps one MongoDB document of the warning_day_sum collection, which holds daily warning counts
 * and durations together with the mining area, production line, process unit and location they
 * belong to. Lombok generates the accessors, and Swagger describes each field for the API docs.
 * The unique compound index allows at most one document for each combination of code, source and
 * dataTime.
 */
package com.valdanix.jinyuan.data.domain;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.index.CompoundIndexes;
import org.springframework.data.mongodb.core.mapping.Document;

/**
 * @Description: 报警量日统计数据
 */
@Data
@Schema(description = "报警量日统计数据")
@Document(WarningDaySum.COLLECTION)
@CompoundIndexes({
        // Once this index is built, MongoDB rejects a second insert with the same code, source and
        // dataTime as a duplicate key, so writers have to update the existing document instead of
        // inserting again.
        @CompoundIndex(name = "INDEX_UNIQUE", def = "{'code':-1,'source':-1,'dataTime':-1}", unique = true),
        @CompoundIndex(name = "INDEX_SOURCE", def = "{'source':1}"),
        @CompoundIndex(name = "INDEX_DATA_TIME", def = "{'dataTime':1}"),
        @CompoundIndex(name = "INDEX_CODE", def = "{'code':1}")
})
public class WarningDaySum {
    public static final String COLLECTION = "warning_day_sum";

    @Schema(description = "编码")
    private String code;

    @Schema(description = "来源")
    private Integer source;

    @Schema(description = "名称")
    private String name;

    @Schema(description = "预警数（当日开始预警）")
    private Integer warningNum;

    // This counts warnings relieved on the day whatever day they started, so it can exceed
    // warningNum, which counts only warnings that started that day.
    @Schema(description = "解除预警数（结束时间为当日,不考虑开始时间）")
    private Integer relieveNum;

    @Schema(description = "未解除预警数（开始时间为当日且未解除）")
    private Integer unRelieveNum;

    @Schema(description = "预警持续时长")
    private Long duration;

    @Schema(description = "手动解除数量（当日解除）")
    private Integer manualRelieveNum;

    @Schema(description = "自动解除数量（当日解除）")
    private Integer autoRelieveNum;

    // Because dataTime is a String, range queries and index order compare text rather than dates.
    @Schema(description = "时间")
    private String dataTime;

    @Schema(description = "矿区ID")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    private String processUnitId;

    @Schema(description = "安装位置")
    private String locationName;

    @Schema(description = "创建时间")
    private String createTime;

    @Schema(description = "离线类型 1：设备 2：仪表")
    private Integer offlineType;
}
