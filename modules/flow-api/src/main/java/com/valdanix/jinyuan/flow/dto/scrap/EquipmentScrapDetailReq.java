package com.valdanix.jinyuan.flow.dto.scrap;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

/**
 * <p>title: EquipmentScrapDetailReq</p>
 * <p>description: 设备报废单详情 </p>
 */
@Data
public class EquipmentScrapDetailReq {
    /**
     * 事件id
     */
    @Schema(description = "事件id")
    @NotNull(message = "报废申请id要求非空")
    Long equipmentScrapId;
}
