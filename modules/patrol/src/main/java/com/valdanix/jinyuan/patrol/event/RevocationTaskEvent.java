/*
 * Payload holding a task record id and a creation time. Lombok supplies the builder, accessors,
 * equals and both constructors.
 */
package com.valdanix.jinyuan.patrol.event;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 撤回任务：发布后由 RevocationTaskListener 处理
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class RevocationTaskEvent {

    private Long taskRecordId;

    private LocalDateTime createTime;
}
