/*
 * Describes a job object and its linked form data as a tree, where each node may hold further
 * nodes of the same type.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 作业对象表单
 */
@Data
public class JobObjectFormDTO {

    @Schema(description = "作业对像id")
    private Long jobObjectId;

    @Schema(description = "作业对像编号")
    private String jobObjectCode;

    @Schema(description = "作业对像名称")
    private String jobObjectName;

    @Schema(description = "关联表单信息")
    private List<JobObjectFormInfoDTO> formData;

    /**
     * The self-referencing list lets nesting go as deep as the incoming data does.
     */
    @Schema(description = "子对象信息")
    private List<JobObjectFormDTO> children;
}
