/*
 * Overloads IService's save(entity) with a save that takes an AiTrainProcessRequest and reports
 * success as a Boolean.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.ai.domain.AiTrainProcess;
import com.valdanix.jinyuan.ai.request.AiTrainProcessRequest;

public interface AiTrainProcessService extends IService<AiTrainProcess> {
    Boolean save( AiTrainProcessRequest request );
}
