/*
 * Structured form of one saved task configuration: its version number, an optional custom formula,
 * the parameter factor list and the partition data. Grouping these lets ImTaskHistoryDTO carry
 * them as one configContent value.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.TaskParamPartitionData;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class ImTaskHistoryContentDTO {

    @Schema(description = "配置版本号")
    private Integer configVersion;
    @Schema(description = "自定义公式")
    private String customFormula;
    @Schema(description = "参数因子列表")
    private List<TaskParamFactorDetailDTO> paramFactorList;
    @Schema(description = "任务参数分段数据")
    private TaskParamPartitionData paramPartition;
}
