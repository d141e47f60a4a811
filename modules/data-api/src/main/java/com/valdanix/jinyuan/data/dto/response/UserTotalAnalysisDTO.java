/*
 * Wraps a list of per-date staff statistics rows together with a text summary report. Lombok
 * supplies the builder, both constructors and the accessors.
 */
package com.valdanix.jinyuan.data.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Tag(name = "人员统计分析返回")
public class UserTotalAnalysisDTO {
    @Schema(description = "数据")
    private List<UserTotalAnalysisDetailDTO> dataList;

    /**
     * Package-private, unlike dataList, but Lombok still generates a public getter and setter for
     * it.
     */
    @Schema(description = "总结分析报告")
    String analysisReport;

}
