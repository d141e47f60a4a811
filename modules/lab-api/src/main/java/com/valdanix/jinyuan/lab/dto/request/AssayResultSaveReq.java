/*
 * Carries one assay result to be saved: who sampled and who assayed it, the sample point, both
 * times, remark, files, audit state and the per-index results. Lombok @Data supplies accessors,
 * equals, hashCode and toString.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.constraints.NotNull;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;

/**
 * <h1>AssayResultSaveReq</h1>
 * <p>化验结果新增入参</p>
 */
@Tag(name = "化验结果新增入参")
@Data
public class AssayResultSaveReq {


    @Schema(description = "id")
    private Long id;

    @Schema(description = "采样人员id")
    @NotNull(message = "采样人员id不可为空")
    private String sampleUserId;

    @Schema(description = "化验人员id")
    @NotNull(message = "化验人员id不可为空")
    private String assayUserId;

    @Schema(description = "取样点id")
    @NotNull(message = "取样点id不可为空")
    private Long samplePointId;

    @Schema(description = "取样日期")
    @NotNull(message = "取样日期不可为空")
    private LocalDateTime sampleTime;

    @Schema(description = "化验日期")
    @NotNull(message = "化验日期不可为空")
    private LocalDateTime assayTime;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "附件列表")
    private String files;

    /**
     * Codes follow the schema text (1 awaiting review, 2 archived, 3 rejected); nothing here
     * limits the value to that range.
     */
    @Schema(description = "审核状态1.待审核 2.已归档 3.不通过")
    private Integer auditState;

    @Schema(description = "化验指标结果列表")
    private List<AssayIndexResultSaveReq> indexResultList;

}
