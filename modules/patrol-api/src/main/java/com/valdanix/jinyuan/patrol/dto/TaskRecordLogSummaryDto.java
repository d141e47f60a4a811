/*
 * Built only through of(actionType, done), with arguments in field order. With staticName set,
 * Lombok makes the constructor private.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 工单环节摘要
 */
@Data
@AllArgsConstructor(staticName = "of")
public class TaskRecordLogSummaryDto {

    @Schema(description = "环节")
    private String actionType;

    @Schema(description = "是否已完成")
    private Boolean done;
}
