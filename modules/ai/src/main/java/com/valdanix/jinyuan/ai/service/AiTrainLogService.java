/*
 * Adds nothing to the generic MyBatis-Plus IService operations for AiTrainLog.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.ai.domain.AiTrainLog;

public interface AiTrainLogService extends IService<AiTrainLog> {
}
