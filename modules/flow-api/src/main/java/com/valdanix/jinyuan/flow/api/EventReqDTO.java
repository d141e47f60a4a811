/*
 * Request payload for reporting an event into an approval flow: event details, the chosen flow,
 * per-node approver settings, raw form data, and user and tenant ids; flowRunId is used together
 * with reportAgain when re-reporting.
 */
package com.valdanix.jinyuan.flow.api;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class EventReqDTO {

    @Schema(description = "流程运转id(重新上报使用)")
    private Long flowRunId;

    @Schema(description = "事件id")
    private Long eventId;

    @Schema(description = "是否重新上报")
    private Boolean reportAgain;

    @Schema(description = "事件名称")
    private String name;

    @Schema(description = "流程id")
    private Long flowId;

    @Schema(description = "流程名称")
    private String flowName;

    @Schema(description = "事件来源 1.人工发起 2.监测触发")
    private Integer fromSrc;

    @Schema(description = "事件对象")
    private String eventTarget;

    /**
     * Kept as a String holding 1 to 5, while fromSrc and type are Integer codes.
     */
    @Schema(description = "事件等级 1.级别1 2.级别2 3.级别3 4.级别4 5.级别5")
    private String eventLevel;

    /**
     * 地点
     */
    @Schema(description = "事件地点")
    private String eventAddress;

    @Schema(description = "事件描述")
    private String eventDescribe;

    /**
     * Ids arrive as one comma-separated string, so readers must split it.
     */
    @Schema(description = "事件图片ids,多张图片中,隔开")
    private String eventImgIds;

    @Schema(description = "事件附件ids,多个附件用,隔开")
    private String eventEnclosureIds;

    @Schema(description = "流程节点审批人呢配置信息")
    private List<FlowNodeSetDTO> nodeSet;

    @Schema(description = "类型 1.事件, 2.设备报废")
    private Integer type;

    @Schema(description = "表单数据")
    private String data;

    /**
     * A String here, whereas EventFlowDTO types customId as Long, so mapping between them needs
     * conversion.
     */
    @Schema(description = "表单id")
    private String customId;

    @Schema(description = "业务Id")
    private String businessId;

    @Schema(description = "业务类型 1:预警")
    private Integer businessType;

    @Schema(description = "用户id")
    private String userId;

    @Schema(description = "租户id")
    private String tenantId;

}
