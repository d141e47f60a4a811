/*
 * Pushes the results of a task identified by its code, carrying those results as a list of
 * TaskRecordDetailDTO in details.
 */
package com.valdanix.jinyuan.patrol.dto;

import com.valdanix.jinyuan.dfs.api.FileBusinessDTO;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * AR任务结果推送
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class TaskRecordPushReq {

    private String code;
    private List<TaskRecordDetailDTO> details;
}
