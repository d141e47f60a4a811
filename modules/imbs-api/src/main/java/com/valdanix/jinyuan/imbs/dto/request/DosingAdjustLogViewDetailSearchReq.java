/*
 * Holds the dosing-suggestion record filter plus a viewed-state flag, and no field has a
 * validation constraint, so any of them may be null.
 */
package com.valdanix.jinyuan.imbs.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 加药建议操作记录 请求类
 */
@Data
public class DosingAdjustLogViewDetailSearchReq {
	@Schema(description = "矿区ID")
	private String miningAreaId;
	@Schema(description = "产线")
	private String productLineId;
	@Schema(description = "开始时间 示例 2020-01-01 00:00:00")
	private LocalDateTime startTime;
	@Schema(description = "结束时间 示例 2020-01-01 00:00:00")
	private LocalDateTime endTime;
	/**
	 * Per the description, false stands for 0, not viewed, and true for 1, viewed.
	 */
	@Schema(description = "查看状态 0.未查看 1.已查看")
	private Boolean viewState;

	public DosingAdjustLogViewDetailSearchReq() {
	}
}
