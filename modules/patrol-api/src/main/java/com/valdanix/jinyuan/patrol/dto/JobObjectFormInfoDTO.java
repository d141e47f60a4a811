/*
 * Lombok holder linking a job object to a form, with the form's code, name and version and its
 * business type's id and name.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

/**
 * 作业对象表单关联信息
 */
@Data
public class JobObjectFormInfoDTO {

    @Schema(description = "id")
    private Long id;

    @Schema(description = "作业对象id")
    private Long jobObjectId;

    /**
     * formId is a String, while jobObjectId and businessTypeId are Long.
     */
    @Schema(description = "表单id")
    private String formId;

    @Schema(description = "表单编号")
    private String formCode;

    @Schema(description = "表单名称")
    private String formName;

    @Schema(description = "表单版本")
    private String version;

    @Schema(description = "业务类型id")
    private Long businessTypeId;

    @Schema(description = "业务类型名称")
    private String businessTypeName;
}
