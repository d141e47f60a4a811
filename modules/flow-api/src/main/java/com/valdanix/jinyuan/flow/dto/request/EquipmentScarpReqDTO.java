/*
 * Request body for an equipment scrap application, carrying the form fields, flow and form
 * identifiers, comma-separated image and attachment ids, and per-node approver settings.
 */
package com.valdanix.jinyuan.flow.dto.request;

import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for every field, whatever the
 * field's own access modifier.
 */
@Data
public class EquipmentScarpReqDTO {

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

    /**
     * Boxed numeric types here and below stay null when the request omits them.
     */
    @Schema(description = "使用年限")
    Double durableYears;
    @Schema(description = "原单价")
    Double unitPrice;
    @Schema(description = "申请数量")
    Integer equipmentNum;
    @Schema(description = "报废原因")
    String scrapReason;


    @Schema(description = "图片ids, 多张图片中,隔开")
    String imgIds;

    @Schema(description = "附件ids, 多个附件用,隔开")
    String enclosureIds;


    @Schema(description = "流程节点审批人呢配置信息")
    List<FlowNodeSetDTO> nodeSet;

}
