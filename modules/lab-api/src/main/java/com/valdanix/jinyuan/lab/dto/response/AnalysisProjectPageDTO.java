/*
 * Carries one row of a paged analysis item listing, with the item's own fields plus display names
 * beside the sample point and bound index IDs.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Description: 分析项目基础信息DTO
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AnalysisProjectPageDTO {

    /**
     * Typed Long here while AnalysisProjectDTO uses Integer, so ids above the Integer range fit
     * only in this class.
     */
    @Schema(description = "ID")
    private Long id;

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

    @Schema(description = "2000方实验室采样点id")
    private Integer samplePointId;

    @Schema(description = "2000方实验室采样点名称")
    private String samplePointName;

    /**
     * A LocalDateTime, so its JSON text depends on the serializer's date settings.
     */
    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    /**
     * Paired with bindingIndexName; either may be null when no index is bound.
     */
    @Schema(description = "绑定指标ID")
    private Long bindingIndexId;

    @Schema(description = "绑定指标名称")
    private String bindingIndexName;
}
