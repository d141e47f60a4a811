/*
 * Carries optional filters for a paged dosing-log query. Lombok @Data generates the accessors,
 * equals, hashCode and toString, and no field has a constraint, so any may be null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Data;

@Data
@Schema(description = "加药日志分页请求")
public class DosingLogPageReq {

    @Parameter(description = "矿区ID")
    private String miningAreaId;

    @Parameter(description = "产线ID")
    private String productLineId;

    @Parameter(description = "执行开始时间")
    private LocalDateTime startTime;

    @Parameter(description = "执行结束时间")
    private LocalDateTime endTime;

    @Parameter(description = "执行操作")
    private Integer executionOperate;

    @Parameter(description = "执行人")
    private String executionUser;

    /**
     * Set form of the area filter, kept alongside the single miningAreaId; repeated IDs collapse.
     */
    @Parameter(description = "矿区ID")
    private Set<String> miningAreaIds;
}
