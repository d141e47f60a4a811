/*
 * Filter for event list queries. Every field is a reference type, so any filter the client leaves
 * out stays null; Lombok @Data supplies the accessors.
 */
package com.valdanix.jinyuan.flow.dto.request;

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
    private String flowName;
    /**
     * Together with createTimeEnd, this bounds report time as a range; LocalDateTime carries no
     * time zone.
     */
    @Schema(description = "开始上报时间")
    private LocalDateTime createTimeStart;
    @Schema(description = "结束上报时间")
    private LocalDateTime createTimeEnd;
    @Schema(description = "流程状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;
    @Schema(description = "事件等级 1.级别1 2.级别2 3.级别3 4.级别4 5.级别5")
    private String level;
    @Schema(description = "发起人")
    private String createBy;
    @Schema(description = "事件来源 1.人工发起 2.监测触发")
    private Integer fromSrc;
    /**
     * Unlike type in EventReqDTO, this chooses between pending and handled items, not the event
     * kind.
     */
    @Schema(description = "代办(1) 已办(2)")
    private Integer type;
    @Schema(description = "发起人名称")
    private String createByName;
    @Schema(description = "事件Id")
    private Long eventId;
    @Schema(description = "flowRunId")
    private Long flowRunId;
}
