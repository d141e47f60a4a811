/*
 * One row of staff statistics for a single date: headcount on duty, attendance count, processed
 * water volume and the per-person average of that volume.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "人员统计分析明细返回")
public class UserTotalAnalysisDetailDTO {
    /**
     * Dates and water figures are held as Strings, so any formatting is done before they are set;
     * this class does not check their contents.
     */
    @Schema(description = "统计日期")
    String totalDate;

    @Schema(description = "在岗人数")
    Integer onDutyNum;
    @Schema(description = "考勤人数")
    Integer attendanceNum;

    @Schema(description = "处理水量")
    String waterYield;
    @Schema(description = "人均处理水量")
    String avgWaterYield;
}
