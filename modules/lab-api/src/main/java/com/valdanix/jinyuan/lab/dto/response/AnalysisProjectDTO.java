/*
 * Carries one analysis item as a response object; Lombok generates accessors, equals, hashCode,
 * toString, a builder and both constructors, and each Schema description labels its field in the
 * generated API docs.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AnalysisProjectDTO {

    @Schema(description = "ID")
    private Integer id;

    @Schema(description = "分析项目名称")
    private String name;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "标准值")
    private String standardVal;

    @Schema(description = "建议分析方法")
    private String analysisWay;

    @Schema(description = "建议分析频次")
    private String analysisFrequency;

    @Schema(description = "采样点id")
    private Integer samplePointId;

    /**
     * Held as a String, so its text format is fixed by whoever fills it, unlike the LocalDateTime
     * in the paged variant.
     */
    @Schema(description = "更新时间")
    private String updateTime;
}
