/*
 * Links a task configuration to a parent job object, the IDs of its child job objects and the form
 * attached to it.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * @Description 作业对象及子作业对象
 */
@Data
public class TaskConfigObjectDTO {

    @Schema(description = "任务配置ID")
    Long taskConfigId;

    @Schema(description = "作业对象ID")
    Long parentJobObjectId;

    @Schema(description = "名称")
    String parentJobObjectName;

    /**
     * Lombok still generates accessors for these package-private fields; child IDs keep the list
     * order the caller supplies.
     */
    @Schema(description = "子作业对象ID")
    List<Long> childJobObjectIds;

    @Schema(description = "表单ID")
    String formId;

    @Schema(description = "表单名称")
    String formName;
}
