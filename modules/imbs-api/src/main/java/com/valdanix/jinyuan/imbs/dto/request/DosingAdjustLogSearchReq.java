/*
 * Holds the filter for looking up dosing-suggestion operation records by mining area, production
 * line and time window, and validation rejects a request with any field missing.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药建议操作记录 请求类
 */
@Data
public class DosingAdjustLogSearchReq {
	@Schema(description = "矿区ID")
	@NotEmpty(message = "矿区id不能为空！")
	private String miningAreaId;
	@Schema(description = "产线ID")
	@NotEmpty(message = "产线ID不能为空！")
	private String productLineId;
	@Schema(description = "开始时间 示例 2020-01-01 00:00:00")
	@NotNull(message = "开始时间不能为空！")
	private LocalDateTime startTime;
	@Schema(description = "结束时间 示例 2020-01-01 00:00:00")
	@NotNull(message = "结束时间不能为空！")
	private LocalDateTime endTime;

	public DosingAdjustLogSearchReq() {
	}
}
