/*
 * Response DTO for the real-time alarm situation view. It holds the alarm total, two rates and an
 * average duration, each paired with a period-over-period comparison field; Lombok @Data supplies
 * the accessors.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "实时报警专题 报警态势返回")
public class WarnStateRes {

    @Schema(description = "报警总数")
    private Long warnNum;

    @Schema(description = "仪表报警率")
    private Integer instrumentWarnRate;

    @Schema(description = "报警处理率")
    private Integer warnDealRate;

    @Schema(description = "报警平均持续时长(分钟)")
    private Integer warnDurationAvg;

    /**
     * The QoQ casing here differs from the Qoq fields below, so the generated accessor and JSON
     * name is warnNumQoQ.
     */
    @Schema(description = "报警总数环比")
    private Integer warnNumQoQ;

    @Schema(description = "仪表报警率环比")
    private Integer instrumentWarnRateQoq;

    @Schema(description = "报警处理率环比")
    private Integer warnDealRateQoq;

    @Schema(description = "报警平均持续时长环比")
    private Integer warnDurationAvgQoq;
}
