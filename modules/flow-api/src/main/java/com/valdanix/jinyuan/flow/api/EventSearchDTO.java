/*
 * Mutable holder of event search criteria. Lombok's @Data generates getters, setters, equals,
 * hashCode and toString. Every field is a reference type, so any criterion left unset stays null.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class EventSearchDTO {

    @Schema(description = "关键字")
    private String keyword;

    @Schema(description = "事件名称")
    private String eventName;

    @Schema(description = "流程名称")
    private String flowId;

    @Schema(description = "流程名称")
    private String flowName;

    /**
     * The report-time window is split into separate start and end bounds, and either bound can be
     * null.
     */
    @Schema(description = "开始上报时间")
    private LocalDateTime createTimeStart;

    @Schema(description = "结束上报时间")
    private LocalDateTime createTimeEnd;

    /**
     * The approval state is an Integer code from 1 to 4.
     */
    @Schema(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;

    @Schema(description = "事件等级 1.级别1 2.级别2 3.级别3 4.级别4 5.级别5")
    private String level;

    @Schema(description = "发起人")
    private String createBy;

    /**
     * The source, like state and type, is held as an Integer code, whereas level holds its code as
     * a String.
     */
    @Schema(description = "事件来源 1.直接上报 2.监测预警 3.巡检上报")
    private Integer fromSrc;

    @Schema(description = "代办(1) 已办(2)")
    private Integer type;

    @Schema(description = "发起人名称")
    private String createByName;

    @Schema(description = "事件Id")
    private Long eventId;

    @Schema(description = "flowRunId")
    private Long flowRunId;

    @Schema(description = "租户id")
	private String tenantId;


}
