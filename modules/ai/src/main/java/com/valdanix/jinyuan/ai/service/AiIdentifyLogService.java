/*
 * Adds nothing to the generic MyBatis-Plus IService operations for AiIdentifyLog.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.ai.domain.AiIdentifyLog;

public interface AiIdentifyLogService extends IService<AiIdentifyLog> {
}
