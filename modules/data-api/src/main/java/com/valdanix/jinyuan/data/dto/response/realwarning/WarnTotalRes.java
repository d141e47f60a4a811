/*
 * Response DTO of raw alarm totals: counts of alarms, instrument alarms and handled alarms, plus
 * an alarm duration, all as Long values.
 */
package com.valdanix.jinyuan.data.dto.response.realwarning;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "预警统计返回")
public class WarnTotalRes {

    @Schema(description = "报警总数")
    private Long warnNum;

    @Schema(description = "仪表报警数")
    private Long instrumentWarnNum;

    @Schema(description = "报警处理数")
    private Long warnDealNum;

    @Schema(description = "报警持续时长")
    private Long warnDuration;
}
