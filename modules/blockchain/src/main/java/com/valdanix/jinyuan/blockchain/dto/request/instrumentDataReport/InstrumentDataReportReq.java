/*
 * Query conditions for instrument daily or monthly reports, bound from request parameters. The
 * report type and both time bounds are required; the code and keyword filters are optional.
 */
package com.valdanix.jinyuan.blockchain.dto.request.instrumentDataReport;

import io.swagger.v3.oas.annotations.Parameter;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * 仪表数据日月报查询条件
 */
@Data
public class InstrumentDataReportReq {

    @Parameter(description = "仪表编码")
    private String instrumentCode;

    @Parameter(description = "关键字: 矿区、生产线、仪表名称")
    private String keywords;

    @Parameter(description = "报表类型 1日 2月")
    @NotNull(message = "报表类型不可为空")
    private Integer type;

    @Parameter(description = "开始时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "开始时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime startTime;

    @Parameter(description = "结束时间 yyyy-MM-dd HH:mm:ss")
    @NotNull(message = "结束时间不可为空")
    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime endTime;

    /**
     * Hidden from the API documentation, so it is not offered to clients as a parameter, though it
     * still binds like any other field.
     */
    @Parameter(hidden = true)
    private List<String> miningAreaCodes;
}
