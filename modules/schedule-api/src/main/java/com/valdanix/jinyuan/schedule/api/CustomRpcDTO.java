/*
 * Holds a form definition passed over RPC: identifier, name, code, business type, version and the
 * form body as a raw JSON string; Lombok's @Data supplies the accessors, equals, hashCode and
 * toString.
 */
package com.valdanix.jinyuan.schedule.api;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
public class CustomRpcDTO {
    @Schema(description = "表单id")
    private String id;
    @Schema(description = "表单名称")
    private String taulukonNimi;
    @Schema(description = "表单code")
    private String code;
    @Schema(description = "业务类型id")
    private Long businessTypeId;
    @Schema(description = "表单内容")
    private String formJson;
    @Schema(description = "版本")
    private String version;
}
