/*
 * Carries one parameter's split into segments: its code, the segment count and the per-segment
 * items, with Bean Validation rejecting a null count or list.
 */
package com.valdanix.jinyuan.imms.fitting;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
public class TaskParamPartitionData {

    /* 参数编码，如x1、x2，不是id */
    @Schema(description = "参数编码，如x1、x2，不是id")
    private String parameter;

    /* 分段数量 */
    @Schema(description = "分段数量")
    @NotNull(message = "分段数量不能为空！")
    private Integer partitionNum;

    @NotNull(message = "分段参数不能为空！")
    private List<TaskParamPartitionItem> itemList;
}
