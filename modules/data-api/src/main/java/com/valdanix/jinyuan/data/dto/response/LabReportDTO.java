/*
 * Monthly lab report response, pairing the detail rows with a written analysis, with Lombok
 * supplying accessors, constructors and a builder.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Tag(name = "月度统计实验室报表返回")
@Data
@AllArgsConstructor
@Builder
@NoArgsConstructor
public class LabReportDTO {

	@Schema(description = "数据")
	private List<LabReportDetailDTO> dataList;

	@Schema(description = "总结分析报告")
	String analysisReport;

}
