/*
 * Response object that groups a device-management detail into basic info, trigger rules and
 * device-control entries.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "设备管理详情返回")
public class EquipmentManageDetailRes {

    /**
     * 基本信息
     */
    @Schema(description = "基本信息")
    private EquipmentManageInfoRes info;

    /**
     * 触发规则
     */
    @Schema(description = "触发规则")
    private List<EquipmentManageRuleRes> rules;

    /**
     * 设备控制
     */
    @Schema(description = "设备控制")
    private List<EquipmentManageControlRes> equipmentControls;
}
