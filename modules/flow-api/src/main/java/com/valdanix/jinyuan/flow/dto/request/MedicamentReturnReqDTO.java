/*
 * Request to start a medicament return flow: the mining area and warehouse, the outbound request
 * it returns against, the form and its data, the flow to run, attachments, per-node approvers and
 * the return time. Bean Validation rejects missing or blank required fields before the service
 * sees the request.
 */
package com.valdanix.jinyuan.flow.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 药剂回库
 */
@Data
public class MedicamentReturnReqDTO {
    @NotBlank(message = "所属矿区不可为空")
    @Schema(description = "所属矿区")
    private String miningAreaId;

    @NotBlank(message = "所属仓库不可为空")
    @Schema(description = "所属仓库")
    private String warehouseId;

    /**
     * Only NotNull here, so an empty string passes, unlike the NotBlank fields.
     */
    @NotNull(message = "出库申请单编码不可为空")
    @Schema(description = "出库申请单编码")
    private String outStoreCode;

    @NotBlank(message = "表单数据不可为空")
    @Schema(description = "表单数据")
    private String data;

    @NotNull(message = "流程ID不可为空")
    @Schema(description = "流程ID")
    private Long flowId;

    @NotBlank(message = "流程名称不可为空")
    @Schema(description = "流程名称")
    private String flowName;

    /**
     * Null passes; Size limits the length only when a value is present.
     */
    @Size(max = 100, message = "备注最大长度为100")
    @Schema(description = "备注")
    private String remark;

    @NotBlank(message = "表单id不可为空")
    @Schema(description = "表单id")
    private String customId;

    @Schema(description = "附件ids，逗号隔开")
    private String files;

    /**
     * Has no constraint, so a null or empty list is accepted.
     */
    @Schema(description = "流程节点审批人配置")
    private List<FlowNodeSetDTO> nodeSet;

    @NotNull(message = "回库时间不能为空！")
    @Schema(description = "回库时间")
    private LocalDateTime returnTime;
}
