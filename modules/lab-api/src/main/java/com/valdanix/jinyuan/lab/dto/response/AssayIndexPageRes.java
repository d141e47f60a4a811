/*
 * Carries one row of a paged assay index listing back to API callers. Lombok @Data generates the
 * accessors, equals, hashCode and toString. The Swagger annotations only describe the fields in
 * the API schema.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 化验指标分页列表返回
 *
 */
@Tag(name = "化验指标分页列表返回")
@Data
public class AssayIndexPageRes {

    @Schema(description = "ID")
    private Long id;

    @Schema(description = "分析项目")
    private String itemName;

    @Schema(description = "监测依据")
    private String monitorAccordance;

    @Schema(description = "制定日期")
    private LocalDateTime enactmentDate;

    /**
     * This is a boxed Double, so a missing bound stays null rather than 0.0. Together with
     * qualifiedRangeMin it gives the qualified concentration range.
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

    @Schema(description = "化验指标名称")
    private String indexTypeName;
}
