/*
 * Full detail of one event as returned to clients: its identity and flow, initiator and state,
 * source, target, level, place and description, attachments both as id strings and as resolved
 * file records, the form with its filled data, and where the flow stands.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 事件详情
 */
@Data
public class EventDetailDTO {
    @Schema(description = "事件id")
    private Long id;

    @Schema(description = "事件编号")
    private String code;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "流程id")
    private Long flowId;

    @Schema(description = "流程名称")
    private String flowName;

    @Schema(description = "发起人")
    private String createBy;

    @Schema(description = "上报时间")
    private LocalDateTime createTime;

    @Schema(description = "状态")
    private Integer state;

    @Schema(description = "事件来源")
    private Integer fromSrc;

    @Schema(description = "事件对象")
    private String eventTarget;

    @Schema(description = "事件等级")
    private String eventLevel;

    @Schema(description = "事件地点")
    private String eventAddress;

    @Schema(description = "事件描述")
    private String eventDescribe;

    /**
     * Ids as one string; eventImgs holds the matching file records.
     */
    @Schema(description = "事件图片ids")
    private String eventImgIds;

    @Schema(description = "事件附件ids")
    private String eventEnclosureIds;

    /**
     * Flow instance id, the same key FlowRun rows carry as relationId.
     */
    @Schema(description = "流程实例id")
    private Long relationId;

    @Schema(description = "业务ID")
    private String businessId;

    @Schema(description = "业务类型")
    private Integer businessType;

    /**
     * Resolved counterpart of eventImgIds; each entry is a stored file with name, size, path and
     * URL.
     */
    @Schema(description = "事件图片")
    private List<FileBusinessDTO> eventImgs;

    @Schema(description = "事件附件")
    private List<FileBusinessDTO> eventEnclosures;

    @Schema(description = "表单")
    private String formJson;

    @Schema(description = "表单名称")
    private String formName;

    @Schema(description = "填报数据")
    private String dataJson;

    @Schema(description = "流程是否结束")
    private Boolean finished;

    /**
     * Id of the current run step; approval requests such as FlowOperationDTO name a step by this
     * kind of id.
     */
    @Schema(description = "当前流程运转id")
    private Long flowRunId;
}
