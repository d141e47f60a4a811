/*
 * Structured form of a task history's configuration: version number, custom formula, parameter
 * factor list and partition data, held as plain Lombok-generated accessors with no validation.
 */
package com.valdanix.jinyuan.imms.dto;

import com.valdanix.jinyuan.imms.fitting.TaskParamPartitionData;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

import java.util.List;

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
