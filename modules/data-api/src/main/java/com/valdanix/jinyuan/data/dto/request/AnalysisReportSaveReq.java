/*
 * Carries the request to save a monthly summary analysis report for a mining area, with Bean
 * Validation rejecting a blank area or month and a null statistic type.
 */
package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.enums.MonthTotalTypeEnum;

import io.swagger.v3.oas.annotations.Hidden;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.io.Serializable;

import lombok.Data;

@Data
@Schema(description = "月度总结分析报告请求")
public class AnalysisReportSaveReq implements Serializable {

	@Schema(description = "矿区")
	@NotBlank(message = "矿区不可为空")
	private String miningAreaId;

	/**
	 * The yyyy-MM format is only documented; NotBlank accepts any non-blank text.
	 */
	@Schema(description = "月份 yyyy-MM")
	@NotBlank(message = "月份不可为空")
	private String totalMonth;

	@Schema(description = "月份统计类型")
	@NotNull(message = "月份统计类型不可为空")
	private MonthTotalTypeEnum monthTotalTypeEnum;

	@Schema(description = "分析报告")
	private String analysisReport;

	/**
	 * Hidden only from the generated API schema.
	 */
	@Hidden
	private String userName;
}
