/*
 * Request payload with a list of task configuration ids and one alarm occurrence cycle count,
 * alarmOccurCycleMum.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
public class BatchUpdateCycleNumDTO {
	@Schema(description = "任务ID配置列表非空")
	private List<Long> taskConfigIds;
	@Schema(description = "报警发生周期数")
	private Integer alarmOccurCycleMum;
}
