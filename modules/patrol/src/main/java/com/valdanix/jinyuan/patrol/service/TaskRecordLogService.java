/*
 * Service contract for task operation logs. It reads the log of one task record, or of a list of
 * records, for a given user.
 */
package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.TaskRecord;
import com.valdanix.jinyuan.patrol.domain.TaskRecordLog;
import com.valdanix.jinyuan.patrol.dto.SimpleUserDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordLogDto;

import java.util.List;

/**
 * <p>
 * 任务操作日志 服务类
 * </p>
 *
 */
public interface TaskRecordLogService extends IService<TaskRecordLog> {
    TaskRecordLogDto getLog(SimpleUserDTO userDTO, Long taskRecordId);

    /**
     * Takes TaskRecord entities rather than ids.
     */
    List<TaskRecordLogDto> getTaskLogs(SimpleUserDTO userDTO, List<TaskRecord> records);
}
