/*
 * Input for auditing one assay result: the result id, the new audit state code and the reviewer's
 * opinion.
 */
package com.valdanix.jinyuan.lab.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import lombok.Data;

/**
 * 化验结果审核入参
 */
@Data
@Tag(name = "化验结果审核入参")
public class AssayResultAuditReq {

    @Schema(description = "化验结果ID")
    private Long id;

    /**
     * Codes 1 and 2 match the UNAUDITED and ARCHIVED constants of AssayResultAuditStateEnum.
     */
    @Schema(description = "审核状态1.待审核 2.已归档 3.不通过")
    private Integer auditState;

    @Schema(description = "审核意见")
    private String auditOpinion;
}
