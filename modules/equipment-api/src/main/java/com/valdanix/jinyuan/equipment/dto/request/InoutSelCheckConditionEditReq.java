/*
 * Batch edit of conditions: dataList holds the entries to save, each checked through @Valid, and
 * deleteIds lists the conditions to remove.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Set;

import lombok.Data;

@Data
@Schema(description = "进出水自检条件编辑请求")
public class InoutSelCheckConditionEditReq {

    @Schema(description = "数据列表")
    @Valid
    private List<DosingPumpConditionSaveReq> dataList;

    @Schema(description = "删除条件ID")
    private Set<Long> deleteIds;
}
