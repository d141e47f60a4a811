/*
 * Flat response view of one event, holding its identifiers, naming, reporter and department,
 * numeric status codes and boolean flags. Lombok @Data generates getters, setters, equals,
 * hashCode and toString, so the class holds no logic of its own.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class EventResDTO {

    @Schema(description = "事件id")
    private Long eventId;

    @Schema(description = "流程流转id")
    private Long flowRunId;

    @Schema(description = "流程制定者id")
    private String flowCreateBy;

    @Schema(description = "事件编号")
    private String code;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "事件对象")
    private String eventTarget;

    @Schema(description = "流程名称")
    private String flowName;

    /**
     * LocalDateTime carries no zone or offset, so the report time's time zone is not part of this
     * field.
     */
    @Schema(description = "上报时间")
    private LocalDateTime createTime;

    @Schema(description = "发起人")
    private String createBy;

    @Schema(description = "发起人名称")
    private String createByName;

    @Schema(description = "所属单位")
    private String deptName;

    @Schema(description = "事件状态 1.审批中 2.审批通过 3.审批拒绝 4.审批失效")
    private Integer state;

    /**
     * Unlike state and fromSrc, the level code is a String, so its values 1 to 5 arrive as text.
     */
    @Schema(description = "事件等级 1.级别1 2.级别2 3.级别3 4.级别4 5.级别5")
    private String level;

    @Schema(description = "事件来源 1.人工发起 2.监测触发")
    private Integer fromSrc;

    /**
     * Uses code 1 for an event record and code 2 for a task-handling record.
     */
    @Schema(description = "1.事件 2.任务办理")
    private Integer type;

    @Schema(description = "全局实例id")
    private Long relationId;

    @Schema(description = "是否重新上报")
    private Boolean isReport;

    @Schema(description = "是否支持转批")
    private Boolean canHandleTask;

    @Schema(description = "转办表单id")
    private Long customId;

    @Schema(description = "是否为代理审批")
    private Boolean isTranslation;

    @Schema(description = "是否结束")
    private Boolean finished;

}
