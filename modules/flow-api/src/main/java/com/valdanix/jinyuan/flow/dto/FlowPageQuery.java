/*
 * Filters for a flow list by name, code and creation time range. The times bind from request
 * strings in the pattern yyyy-MM-dd HH:mm:ss, and every filter is optional.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import java.time.LocalDateTime;
import org.springframework.format.annotation.DateTimeFormat;

import lombok.Data;

@Data
public class FlowPageQuery {
    @Schema(description = "流程名称")
    private String name;

    @Schema(description = "流程编号")
    private String code;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Schema(description = "创建开始时间")
    private LocalDateTime startTime;

    @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    @Schema(description = "创建结束时间")
    private LocalDateTime endTime;
}
