/*
 * Request body for creating or editing an assay indicator. The id is sent only when editing.
 * Jakarta Bean Validation constraints reject missing required fields when the object is validated.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @Description: 新增/编辑化验指标
 */
@Data
@Tag(name = "化验指标新增入参")
public class AssayIndexSaveReq {


    @Schema(description = "ID 修改传递")
    private Long id;

    @Schema(description = "分析项目")
    @NotBlank(message = "分析项目不可为空")
    private String itemName;

    @Schema(description = "化验指标类型")
    @NotNull(message = "化验指标类型不可为空")
    private Long indexTypeId;

    @Schema(description = "监测依据")
    @NotBlank(message = "监测依据不可为空")
    private String monitorAccordance;

    @Schema(description = "制定日期")
    @NotNull(message = "制定日期不可为空")
    private LocalDateTime enactmentDate;

    /**
     * Both bounds are checked only for presence; this class does not constrain the minimum to stay
     * below the maximum.
     */
    @Schema(description = "合格浓度上限")
    @NotNull(message = "合格浓度上限不可为空")
    private Double qualifiedRangeMax;

    @Schema(description = "合格浓度下限")
    @NotNull(message = "合格浓度下限不可为空")
    private Double qualifiedRangeMin;

    @Schema(description = "单位")
    @NotBlank(message = "单位不可为空")
    private String unit;

    @Schema(description = "标定方法")
    private String calibrationMethod;

    @Schema(description = "备注")
    private String remark;

    /**
     * The attachment list is carried as a single string.
     */
    @Schema(description = "附件列表")
    private String files;


}
