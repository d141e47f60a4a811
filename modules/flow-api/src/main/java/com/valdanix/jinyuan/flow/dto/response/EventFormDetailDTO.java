/*
 * Response holder pairing a form definition's JSON with its filled-in data JSON and an approval
 * comment.
 */
package com.valdanix.jinyuan.flow.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class EventFormDetailDTO {

    @Schema(description = "表单")
    private String formJson;

    @Schema(description = "表单数据")
    private String dataJson;

    @Schema(description = "审批意见")
    private String approvalComment;

}
