package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;

import java.time.LocalDateTime;

/**
 * Service for total execution logs, with CRUD inherited from IService.
 */
public interface TotalExecuteLogService extends IService<TotalExecuteLog> {
    /**
     * Builds a log entry from a time range, a re-execute flag and a business type. The name does not say
     * whether the entry is saved.
     */
    TotalExecuteLog assemblyExecuteLog(LocalDateTime startTime, LocalDateTime endTime, boolean isReExecute, Integer businessType);
}
