/*
 * Search criteria for equipment care forecasts: a day count, a keyword, and a flag where true
 * selects maintenance and false selects repair.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EquipmentPredictCareSearchDto {
	@Schema(description = "天数")
	Long futureNum;
	@Schema(description = "关键词")
	String keyword;
	@Schema(description = "维修:false, 保养:true")
	Boolean maintain;

}
