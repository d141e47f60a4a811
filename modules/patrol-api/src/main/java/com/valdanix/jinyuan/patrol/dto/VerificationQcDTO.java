/*
 * Carries a quality-check request for a patrol task, naming one parent job object and the ids of
 * its child job objects.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

/**
 * 巡查任务质检DTO
 */
@Data
public class VerificationQcDTO {

    @Schema(description = "任务id")
    private Long taskRecordId;

    @Schema(description = "父作业对象id")
    private Long parentJobObjectId;

    @Schema(description = "子作业对象ids")
    private List<Long> childJobObjectIds;
}
