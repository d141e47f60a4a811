/*
 * Carries a consumable return request that ties a return to its outbound request code and starts
 * an approval flow. Bean Validation checks the required fields before use, and Lombok @Data gives
 * every field accessors, whether it is private or package-private.
 */
package com.valdanix.jinyuan.flow.dto.request;

import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * @description 易耗品回库
 */
@Data
public class ConsumableReturnReqDTO {

    @Schema(description = "所属矿区")
    @NotBlank(message = "所属矿区不可为空")
    String miningAreaId;

    @Schema(description = "所属仓库")
    @NotBlank(message = "所属仓库不可为空")
    String warehouseId;

    @Schema(description = "出库申请单编码")
    @NotNull(message = "出库申请单编码不可为空")
    String outStoreCode;

    /**
     * The return list travels inside this string under returnData, so only the whole string is
     * checked as non-blank here, not each item.
     */
    @Schema(description = "表单数据(包含回库列表 列表字段为returnData)")
    @NotBlank(message = "表单数据不可为空")
    String data;

    @Schema(description = "流程id")
    @NotNull(message = "流程ID不可为空")
    Long flowId;

    @Schema(description = "流程名称")
    @NotBlank(message = "流程名称不可为空")
    private String flowName;

    @Schema(description = "备注")
    @Size(max = 100, message = "备注最大长度为100")
    private String remark;

    @Schema(description = "表单id")
    @NotBlank(message = "表单id不可为空")
    String customId;

    /**
     * The attachment ids are joined with commas into one string, and this field is optional.
     */
    @Schema(description = "附件ids, 多个附件用,隔开")
    String files;

    @Schema(description = "流程节点审批人配置信息")
    List<FlowNodeSetDTO> nodeSet;

    @Schema(description = "回库时间")
    @NotNull(message = "回库时间不能为空！")
    private LocalDateTime returnTime;

}
