/*
 * Response row giving, for one date and production line, the inlet and outlet water-quality counts
 * and the lab detection result, with Lombok generating accessors, both constructors and a builder.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Tag(name = "过滤产线数量返回")
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class FilterProductLineDTO {

	@Schema(description = "日期")
	private String totalDate;

	@Schema(description = "产线")
	private String productLineId;

	/**
	 * Counts are held as text, so callers parse or format them themselves.
	 */
	@Schema(description = "进水水质数量")
	private String inWaterQuality;

	@Schema(description = "出水水质数量")
	private String outWaterQuality;

	@Schema(description = "实验室")
	private String labDetectionResult;
}
