/*
 * Holds a task record id together with its stage summaries and its detailed log entries. Instances
 * are built only through the static factory, and the fields are final with no setters. Equality,
 * hashing and text form are written out by hand over all three fields.
 */
package com.valdanix.jinyuan.patrol.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

public final class TaskRecordLogDto {

    @Schema(description = "任务ID")
    private final Long taskRecordId;

    @Schema(description = "环节")
    private final List<TaskRecordLogSummaryDto> nodes;

    @Schema(description = "日志详情")
    private final List<TaskRecordLogDetailDto> detail;

    /**
     * The constructor is private, so of is the only way to create an instance; both lists are
     * stored by reference exactly as passed.
     */
    private TaskRecordLogDto(Long taskRecordId, List<TaskRecordLogSummaryDto> nodes,
                             List<TaskRecordLogDetailDto> detail) {
        this.taskRecordId = taskRecordId;
        this.nodes = nodes;
        this.detail = detail;
    }

    public static TaskRecordLogDto of(Long taskRecordId, List<TaskRecordLogSummaryDto> nodes,
                                      List<TaskRecordLogDetailDto> detail) {
        return new TaskRecordLogDto(taskRecordId, nodes, detail);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        // instanceof is false for null, so equals(null) returns false before any cast is
        // attempted.
        if (!(o instanceof TaskRecordLogDto)) return false;
        final TaskRecordLogDto other = (TaskRecordLogDto) o;
        final Object this$taskRecordId = this.getTaskRecordId();
        final Object other$taskRecordId = other.getTaskRecordId();
        // Each field is compared null-safely: two nulls count as equal, and a null never equals a
        // non-null value.
        if (this$taskRecordId == null ? other$taskRecordId != null : !this$taskRecordId.equals(other$taskRecordId))
            return false;
        final Object this$nodes = this.getNodes();
        final Object other$nodes = other.getNodes();
        if (this$nodes == null ? other$nodes != null : !this$nodes.equals(other$nodes)) return false;
        final Object this$detail = this.getDetail();
        final Object other$detail = other.getDetail();
        if (this$detail == null ? other$detail != null : !this$detail.equals(other$detail)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is built as result*59+h over the fields in the same order as equals, using 43
        // for null; with all fields null it is ((1*59+43)*59+43)*59+43 = 357642.
        final int PRIME = 59;
        int result = 1;
        final Object $taskRecordId = this.getTaskRecordId();
        result = result * PRIME + ($taskRecordId == null ? 43 : $taskRecordId.hashCode());
        final Object $nodes = this.getNodes();
        result = result * PRIME + ($nodes == null ? 43 : $nodes.hashCode());
        final Object $detail = this.getDetail();
        result = result * PRIME + ($detail == null ? 43 : $detail.hashCode());
        return result;
    }

    public Long getTaskRecordId() {
        return this.taskRecordId;
    }

    public List<TaskRecordLogSummaryDto> getNodes() {
        return this.nodes;
    }

    public List<TaskRecordLogDetailDto> getDetail() {
        return this.detail;
    }

    /**
     * The lists are printed through their own toString, so each entry appears in its
     * Lombok-generated text form.
     */
    public String toString() {
        return "TaskRecordLogDto(taskRecordId=" + this.getTaskRecordId() + ", nodes=" + this.getNodes() + ", detail=" + this.getDetail() + ")";
    }
}
