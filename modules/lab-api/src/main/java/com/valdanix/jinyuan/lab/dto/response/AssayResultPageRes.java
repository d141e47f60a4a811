/*
 * Carries one row of the paged assay-result list back to API callers. Lombok's @Data generates the
 * accessors, equals, hashCode and toString, and the Swagger annotations describe each field in the
 * OpenAPI schema.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * @description: 化验结果分页列表返回
 */
@Data
@Tag(name = "化验结果分页列表返回")
public class AssayResultPageRes {

    @Schema(description = "id")
    private Long id;

    /**
     * Each person is held as a String id plus a display name, while the sample point id below is a
     * Long, so keep these types when mapping.
     */
    @Schema(description = "采样人员id")
    private String sampleUserId;

    @Schema(description = "采样人员")
    private String sampleUserName;

    @Schema(description = "化验人员id")
    private String assayUserId;

    @Schema(description = "化验人员")
    private String assayUserName;

    @Schema(description = "取样点id")
    private Long samplePointId;

    @Schema(description = "取样点")
    private String samplePointName;

    /**
     * Sampling, assay and entry are three separate LocalDateTime values, so one record can show a
     * different date for each step.
     */
    @Schema(description = "取样日期")
    private LocalDateTime sampleTime;

    @Schema(description = "审核状态")
    private Integer auditState;

    @Schema(description = "审核用户id")
    private String auditUserId;

    @Schema(description = "审核用户")
    private String auditUserName;

    @Schema(description = "化验日期")
    private LocalDateTime assayTime;

    @Schema(description = "填报日期")
    private LocalDateTime createTime;

    @Schema(description = "创建人id")
    private String creatorId;

    @Schema(description = "创建人")
    private String creatorName;

    @Schema(description = "来源 1：系统对接 2：人工录入")
    private Integer dataSource;
}
