/*
 * Edits dosing-pump self-check conditions in one request: entries to save and IDs to delete.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
@Schema(description = "加药泵自检条件编辑请求")
public class DosingPumpConditionEditReq {

    @Schema(description = "数据列表")
    @Valid
    private List<DosingPumpConditionSaveReq> dataList;

    /**
     * Unconstrained, so it may be null or empty.
     */
    @Schema(description = "删除条件ID")
    private Set<Long> deleteIds;
}
