package com.valdanix.jinyuan.warning.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * Query for warnings that are linked to business records.
 */
@Data
@Schema(description = "业务预警查询入参")
public class WarningBusinessReq {

    /**
     * Not validated, so null and any integer pass.
     */
    @Schema(description = "报警来源")
    private Integer source;
}
