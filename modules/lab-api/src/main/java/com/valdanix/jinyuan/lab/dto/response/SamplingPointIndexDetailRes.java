/*
 * Response object for one analysis index linked to a sampling point, listed in the detail
 * response's indexList and carrying the index's standard, unit and qualified concentration range.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

@Data
@Tag(name = "采样点化验指标关联详情返回")
public class SamplingPointIndexDetailRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "指标id")
    private Long indexId;

    @Schema(description = "采样点id")
    private Long samplePointId;

    @Schema(description = "分析项目")
    private String itemName;

    @Schema(description = "监测依据")
    private String monitorAccordance;

    @Schema(description = "制定日期")
    private LocalDateTime enactmentDate;

    /**
     * Upper and lower bounds are separate nullable Double fields; nothing here checks that the
     * minimum stays below the maximum.
     */
    @Schema(description = "合格浓度上限")
    private Double qualifiedRangeMax;

    @Schema(description = "合格浓度下限")
    private Double qualifiedRangeMin;

    @Schema(description = "单位")
    private String unit;

    @Schema(description = "标定方法")
    private String calibrationMethod;

    @Schema(description = "备注")
    private String remark;
}
