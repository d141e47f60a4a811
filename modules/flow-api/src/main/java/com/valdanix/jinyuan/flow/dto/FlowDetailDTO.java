/*
 * Carries one approval flow's full configuration: its owning mining area and station, usage
 * permissions, de-duplication and time-limit settings, application scene, linked form and node
 * list. Lombok generates the accessors, equality, builder and constructors, and the Swagger schema
 * text documents each field.
 */
package com.valdanix.jinyuan.flow.dto;

import com.valdanix.jinyuan.flow.enums.ApplicationSceneEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeTypeEnum;
import com.valdanix.jinyuan.flow.enums.OnTimeUnitEnum;
import com.valdanix.jinyuan.flow.enums.OvertimeStrategyEnum;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The builder depends on the all-arguments constructor, so it is declared explicitly next to the
 * no-argument one.
 */
@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
public class FlowDetailDTO {

    @Schema(description = "流程id")
    Long id;

    @Schema(description = "流程名称")
    String name;

    @Schema(description = "所属矿区id")
    String miningAreaId;

    @Schema(description = "所属矿区名称")
    String miningAreaName;

    @Schema(description = "所属水站id")
    String productionLineId;

    @Schema(description = "所属水站名称")
    String productionLineName;

    @Schema(description = "使用权限 id 列表")
    List<String> canReportIds;

    /**
     * Wrapper Boolean, so an unset flag stays null rather than false.
     */
    @Schema(description = "是否启用自动去重")
    Boolean distinct;

    @Schema(description = "是否启用限时审批")
    Boolean ontime;

    @Schema(description = "应用场景, 可选值 " +
            "通用审批:EVENT_HUBS;" +
            "设备报废:EQUIPMENT_SCRAP;" +
            "耗材回库:CONSUMABLE_RETURN;" +
            "药剂回库:MEDICAMENT_RETURN")
    ApplicationSceneEnum applicationScene;

    @Schema(description = "限时类型, 可选值 全局:GLOBAL | 节点:NODE")
    OnTimeTypeEnum ontimeType;

    /**
     * Read together with ontimeUnit; for example 3 with DAY expresses a three-day limit.
     */
    @Schema(description = "限时数值")
    Integer ontimeNum;

    @Schema(description = "时间单位, 可选值 HOUR | DAY | WEEK | MONTH")
    OnTimeUnitEnum ontimeUnit;

    @Schema(description = "逾期策略 可选值 - 自动失效:INVALID, 自动通过:AGREE, 自动拒绝:REFUSE")
    OvertimeStrategyEnum overtimeStrategy;

    @Schema(description = "表单id")
    Long customId;

    @Schema(description = "表单名称")
    String customName;

    /**
     * The only validated field: a null or empty list fails validation when the object is
     * validated.
     */
    @NotEmpty
    @Schema(description = "节点配置信息")
    List<FlowNodeDTO> nodes;

}
