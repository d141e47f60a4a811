package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 水处理单元后置条件实体
 */
@Data
@Schema(description = "水处理单元后置条件实体")
public class ProcessUnitWaterPostConditionRes {
    /**
     * 工艺单元Id
     */
    @Schema(description = "工艺单元ID")
    private String processUnitId;

    /**
     * 仪表编号
     */
    @Schema(description = "仪表编码")
    private String instrumentCode;
}
