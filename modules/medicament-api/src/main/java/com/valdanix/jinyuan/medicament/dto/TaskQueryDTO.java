/*
 * Task query parameters: a name and a coordinate type, both documented as request parameters.
 */
package com.valdanix.jinyuan.medicament.dto;

import io.swagger.v3.oas.annotations.Parameter;

import lombok.Data;

@Data
public class TaskQueryDTO {
	@Parameter(description = "名称")
	private String name;

	@Parameter(description = "经纬度类型")
	private String coordinateType;

}
