/*
 * Carries the filters for the cumulative flow daily report. No field has a validation annotation,
 * so a caller may omit any of them and each then arrives null.
 */
package com.valdanix.jinyuan.data.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 累计流量日报表查询条件
 */
@Data
@NoArgsConstructor
public class CumulativeFlowReportReq {

    @Schema(description = "关键字(仪表/矿区/产线编码)")
    private String keywords;

    @Schema(description = "名称(产线/矿区/仪表名称)")
    private String name;

    /**
     * A Set, so an ID sent twice is kept only once.
     */
    @Schema(description = "产线ID")
    private Set<String> productLineIds;

    /**
     * Typed as LocalDateTime, unlike the other requests here, which carry times as formatted
     * strings.
     */
    @Schema(description = "开始时间")
    private LocalDateTime startTime;

    @Schema(description = "结束时间")
    private LocalDateTime endTime;
}
