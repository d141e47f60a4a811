/*
 * Carries the form fields, flow selection and per-node approver settings for re-submitting an
 * equipment scrap request; Lombok's @Data generates getters, setters, equals, hashCode and
 * toString for every field, whatever its access modifier.
 */
package com.valdanix.jinyuan.flow.dto.scrap;

import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 设备报废重新上报
 */
@Data
public class EquipmentScrapReportAgainReq {


    @Schema(description = "报废设备")
    String scrapEquipment;

    @Schema(description = "设备位置")
    String equipmentLocation;

    @Schema(description = "表单数据")
    String data;

    @Schema(description = "流程id")
    Long flowId;

    @Schema(description = "流程名称")
    private String flowName;

    @Schema(description = "表单id")
    String customId;

     @Schema(description = "使用年限")
     Double durableYears;

    @Schema(description = "原单价")
    Double unitPrice;

    @Schema(description = "申请数量")
    Integer equipmentNum;

    @Schema(description = "报废原因")
    String scrapReason;

    /**
     * Holds several image ids in a single string separated by commas, so callers split it
     * themselves.
     */
    @Schema(description = "图片ids, 多张图片中,隔开")
    String imgIds;

    @Schema(description = "附件ids, 多个附件用,隔开")
    String enclosureIds;

    /**
     * One entry per flow node, giving the approver setup to apply when the flow is started again.
     */
    @Schema(description = "流程节点审批人呢配置信息")
    List<FlowNodeSetDTO> nodeSet;

    /**
     * 重新上报的时候使用
     */
    @Schema(description = "流程运转id(重新上报使用)")
    private Long flowRunId;

     /**
     * 重新上报的时候使用
     */
    @Schema(description = "设备报废id")
    private Long equipmentScrapId;


}
