package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * 工艺单元水质分析条件编辑请求
 * 用于批量编辑工艺单元水质分析条件
 */
@Data
@Schema(description = "工艺单元水质分析条件编辑请求")
public class ProcessUnitWaterConditionEditReq {

    /**
     * 数据列表
     */
    @Schema(description = "数据列表")
    @Valid
    private List<ProcessUnitWaterConditionSaveReq> dataList;

    /**
     * 删除条件ID
     */
    @Schema(description = "删除条件ID")
    private Set<Long> deleteIds;

}
