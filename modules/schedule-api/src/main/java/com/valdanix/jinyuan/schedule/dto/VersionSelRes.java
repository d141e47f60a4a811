/*
 * Describes one form-version dropdown option (form id, name, code, business type, form JSON,
 * version), serializable for transport.
 */
package com.valdanix.jinyuan.schedule.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.RequiredArgsConstructor;

@Data
@RequiredArgsConstructor
@AllArgsConstructor
@Schema(description = "表单版本下拉返回")
@Builder
public class VersionSelRes implements Serializable {
    @Schema(description = "表单id")
    private String id;
    @Schema(description = "表单名称")
    private String taulukonNimi;
    @Schema(description = "表单code")
    private String code;
    @Schema(description = "业务类型名称")
    private String businessType;
    @Schema(description = "业务类型id")
    private Long businessTypeId;
    @Schema(description = "表单内容")
    private String formJson;
    @Schema(description = "版本")
    private String version;
}
