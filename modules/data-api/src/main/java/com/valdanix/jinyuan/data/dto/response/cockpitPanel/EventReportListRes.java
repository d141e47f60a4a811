/*
 * Holds one row of the event report list with its ID, sort order, name, report time, status, area
 * and date span code.
 */
package com.valdanix.jinyuan.data.dto.response.cockpitPanel;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 事件上报
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EventReportListRes {

    @Schema(description = "ID")
    private Long id;

    /**
     * Sorting by this field happens wherever the list is built, not in this class.
     */
    @Schema(description = "排序")
    private Integer orderField;

    @Schema(description = "事件名称")
    private String name;

    /**
     * A LocalDateTime, while the warning DTOs carry their times as strings.
     */
    @Schema(description = "上报时间")
    private LocalDateTime reportDate;

    @Schema(description = "状态")
    private Integer status;

    @Schema(description = "矿区")
    private String miningAreaId;

    @Schema(description = "日期跨度标识 1：今日 2：近七天 3：近30天")
    private Integer dateSpanSign;
}
