/*
 * Query conditions for the cumulative flow daily report, bound from request parameters rather than
 * a JSON body, which is why the times use Spring's DateTimeFormat instead of Jackson's JsonFormat.
 * Both bounds must be present when validation runs; keywords and name are optional filters.
 */
package com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow;

import io.swagger.v3.oas.annotations.Parameter;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 累计流量日报查询条件
 */
@Data
public class CumulativeFlowReportReq {

    @Parameter(description = "关键字: 仪表编码、矿区编码、生产线编码")
    private String keywords;

    @Parameter(description = "名称: 生产线、矿区、仪表名称")
    private String name;

    @Parameter(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "开始时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @Parameter(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "结束时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;
}
