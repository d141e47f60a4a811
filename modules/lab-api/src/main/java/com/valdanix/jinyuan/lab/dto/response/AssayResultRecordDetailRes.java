/*
 * Detail view of one audit record of an assay result: which result it belongs to, the state it
 * set, who audited it and with what opinion, and when and by whom the record was created.
 */
package com.valdanix.jinyuan.lab.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.time.LocalDateTime;

import lombok.Data;

/**
 * 化验结果审核记录详情返回
 */
@Data
@Tag(name = "化验结果记录详情返回")
public class AssayResultRecordDetailRes {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "化验结果id")
    private Long assayResultId;

    /**
     * Holds an AssayResultAuditStateEnum type code, for example 2 for archived.
     */
    @Schema(description = "审核状态")
    private Integer auditState;

    @Schema(description = "审核人id")
    private String auditUserId;

    @Schema(description = "审核人")
    private String auditUserName;

    @Schema(description = "审核意见")
    private String auditOpinion;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "创建人id")
    private String creatorId;
}
