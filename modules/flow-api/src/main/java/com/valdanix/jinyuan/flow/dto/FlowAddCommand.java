/*
 * Carries the data for creating an approval flow: name and code, ownership by mining area and
 * station, who may start it, time-limit settings and the node list. Bean validation rejects a
 * blank name or an empty node list. The three hidden fields are left out of the API documentation.
 */
package com.valdanix.jinyuan.flow.dto;

import io.swagger.v3.oas.annotations.media.Schema;
import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeUnitEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;
import io.swagger.v3.oas.annotations.Hidden;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotEmpty;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * 新增流程
 */
@Data
public class FlowAddCommand {
    @NotBlank(message = "流程名称要求非空")
    @Schema(description = "流程名称")
    private String name;

    @Schema(description = "流程编号")
    private String code;

    @Schema(description = "所属矿区id")
    private String miningAreaId;

    @Schema(description = "所属水站id")
    private String productionLineId;

    @Schema(description = "关联发起表单id")
    private Long customId;

    @Schema(description = "发起权限（人员、部门、组织id）")
    private List<String> canReportIds;

    @Schema(description = "应用场景")
    private ApplicationSceneEnum applicationScene;

    @Schema(description = "是否自动去重")
    private Boolean distinct;

    /**
     * ontime switches time-limited approval on; the limit itself is given by the type, number and
     * unit fields, with overtimeStrategy deciding what happens when it is exceeded.
     */
    @Schema(description = "是否限时审批")
    private Boolean ontime;

    @Schema(description = "限时类型")
    private OnTimeTypeEnum ontimeType;

    @Schema(description = "限时值")
    private Integer ontimeNum;

    @Schema(description = "限时单位")
    private OnTimeUnitEnum ontimeUnit;

    @Schema(description = "逾期策略")
    private OvertimeStrategyEnum overtimeStrategy;

    @NotEmpty(message = "流程节点要求非空")
    @Schema(description = "流程节点")
    private List<FlowNodeDTO> nodes;

    @Hidden
    @Schema(description = "创建者id")
    private String userId;

    @Hidden
    @Schema(description = "创建者名称")
    private String userName;

    @Hidden
    @Schema(description = "创建时间")
    private LocalDateTime createTime;
}
