/*
 * Request body for reporting an event into the flow module. It carries identifiers, descriptive
 * text, comma-joined image and attachment ids, per-node approver settings and attached form data.
 * Lombok @Data generates the accessors, equals, hashCode and toString, and the @Schema annotations
 * describe each field in the OpenAPI docs.
 */
package com.valdanix.jinyuan.flow.dto.request;

import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class EventReqDTO {
    @Schema(description = "流程运转id(重新上报使用)")
    private Long flowRunId;
    @Schema(description = "事件id")
    private Long eventId;
    /**
     * This is a boxed Boolean, so a client that omits it leaves null rather than false, and
     * readers must handle all three states.
     */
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
    @Schema(description = "事件等级 1.级别1 2.级别2 3.级别3 4.级别4 5.级别5")
    private String eventLevel;
    @Schema(description = "事件地点")
    private String eventAddress;
    @Schema(description = "事件描述")
    private String eventDescribe;
    /**
     * Ids arrive joined in one string rather than as a list, so readers split on commas to get the
     * individual ids.
     */
    @Schema(description = "事件图片ids,多张图片中,隔开")
    private String eventImgIds;
    @Schema(description = "事件附件ids,多个附件用,隔开")
    private String eventEnclosureIds;
    /**
     * 流程节点审批人员配置信息
     */
    @Schema(description = "流程节点审批人呢配置信息")
    private List<FlowNodeSetDTO> nodeSet;
    /**
     * 类型 1.事件, 2.设备报废
     */
    @Schema(description = "类型 1.事件, 2.设备报废")
    private Integer type;
    /**
     * 表单数据
     */
    @Schema(description = "表单数据")
    private String data;
    /**
     * 关联表单id
     */
    @Schema(description = "表单id")
    private String customId;

    /**
     * 业务id
     */
    @Schema(description = "业务Id")
    private String businessId;

    /**
     * 业务类型 1:预警
     */
    @Schema(description = "业务类型 1:预警")
    private Integer businessType;

}
