/*
 * Request body that links one form and one job object to a batch of task IDs. Jakarta Bean
 * Validation rejects it when any constraint below fails.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 任务表单关联请求数据
 */
@Data
@ToString
@EqualsAndHashCode
public class TaskFormReq {

    @NotNull(message = "任务ID不可为空")
    @Schema(description = "任务ID集合")
    private List<Long> ids;

    @NotBlank(message = "表单ID不可为空")
    @Schema(description = "表单ID")
    private String formId;

    @NotBlank(message = "作业对象ID不可为空")
    @Schema(description = "作业对象ID")
    private String objectId;

}
