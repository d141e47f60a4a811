/*
 * Request for the latest report statistics of one mining area; @Data supplies accessors, and the
 * area ID carries no validation constraint.
 */
package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
@Tag(name = "报表统计分析最新数据请求模型")
public class ReportTotalLatestReq {
    @Parameter(description = "矿区ID")
    String miningAreaId;
}
