/*
 * Equipment detail response combining base information with its maintenance plan cycle entries.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description ="设备详情返回")
@Data
public class EquipmentDetailRes {
    /**
     * Null until assigned, since neither field has an initialiser.
     */
    @Schema(description ="基础信息")
    private EquipmentInfoRes info;
    @Schema(description ="维养计划周期")
    private List<PlanDetailRes> planList;
}
