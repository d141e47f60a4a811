/*
 * Request body for creating or editing one indicator result within an assay result. Lombok @Data
 * supplies the accessors, and this class declares no validation constraints.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * @Description: 新增/编辑化验指标结果入参
 */
@Data
@Tag(name = "化验指标结果新增入参")
public class AssayIndexResultSaveReq {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "化验结果id")
    private Long assayResultId;

    @Schema(description = "检测浓度")
    private Double monitorConcentration;

    /**
     * Integer flag whose allowed values are not constrained in this class.
     */
    @Schema(description = "是否标定")
    private Integer calibration;

    @Schema(description = "指标id")
    private Long indexId;
}
