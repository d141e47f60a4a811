/*
 * Pairs a completion rate, held as a string, with the list of task records it summarizes.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class TaskRecordCockpitDTO {

    @Schema(description = "完成率%")
    private String competeRate;

    @Schema(description = "任务记录")
    private List<TaskRecordCockpitDetailDTO> records;
}
