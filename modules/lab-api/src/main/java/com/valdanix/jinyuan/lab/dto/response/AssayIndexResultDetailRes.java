/*
 * Returns one index value inside an assay result. It pairs the measured concentration with the
 * index's item, basis, unit and qualified range so callers can compare them. Lombok @Data supplies
 * the accessors.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

@Tag(name = "化验指标结果详情返回")
@Data
public class AssayIndexResultDetailRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "化验结果id")
    private Long assayResultId;

    @Schema(description = "检测浓度")
    private Double monitorConcentration;

    /**
     * This is an Integer flag rather than a boolean, so it may be null. No code here gives its
     * values a meaning.
     */
    @Schema(description = "是否标定")
    private Integer calibration;

    @Schema(description = "指标id")
    private Long indexId;

    @Schema(description = "分析项目")
    private String itemName;

    @Schema(description = "监测依据")
    private String monitorAccordance;

    @Schema(description = "合格浓度上限")
    private Double qualifiedRangeMax;

    @Schema(description = "合格浓度下限")
    private Double qualifiedRangeMin;

    @Schema(description = "单位")
    private String unit;
}
