/*
 * Row for one entry in a paged dosing log: who ran which operation on which object, when and why,
 * with mining area and production line names and the record's creation time.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Only an empty constructor is generated, so rows start empty and are filled through the Lombok
 * setters.
 */
@Data
@NoArgsConstructor
@Schema(description = "加药日志分页请求返回")
public class DosingLogPageRes {

    @Schema(description = "ID")
    private Long               id;

    /**
     * Area and line are returned as names, not ids.
     */
    @Schema(description = "矿区")
    private String miningAreaName;

    @Schema(description = "产线")
    private String productLineName;

    /**
     * 执行时间
     */
    @Schema(description = "执行时间")
    private LocalDateTime      executionTime;

    /**
     * 执行对象
     */
    @Schema(description = "执行对象")
    private String             executionObj;

    /**
     * 执行操作
     */
    @Schema(description = "执行操作")
    private Integer            executionOperate;

    /**
     * 执行操作名称
     */
    @Schema(description = "执行操作名称")
    private String             executionOperateName;

    /**
     * 执行人
     */
    @Schema(description = "执行人")
    private String             executionUser;

    /**
     * 执行原因
     */
    @Schema(description = "执行原因")
    private String             executionReason;

    /**
     * Kept apart from executionTime; both are LocalDateTime values with no zone or offset.
     */
    @Schema(description = "创建时间")
    private LocalDateTime      createTime;

}
