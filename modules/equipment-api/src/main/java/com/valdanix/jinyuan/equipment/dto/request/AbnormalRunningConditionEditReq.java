/*
 * Batches edits to abnormal-running conditions, with entries to save alongside IDs to delete.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;

import lombok.Data;

/**
 * @className AbnormalRunningConditionEditReq
 * @description  异常运行数据编辑请求
 **/
@Data
@Schema(description = "异常运行数据分析条件编辑请求")
public class AbnormalRunningConditionEditReq {

    @Valid
    @Schema(description = "数据列表")
    private List<AbnormalRunningConditionSaveReq> dataList;

    @Schema(description = "删除条件ID")
    private Set<Long> deleteIds;
}
