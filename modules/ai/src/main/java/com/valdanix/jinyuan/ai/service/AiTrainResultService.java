/*
 * Overloads IService's save(entity) with a save that takes an AiTrainResultRequest and returns a
 * Boolean.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.ai.domain.AiTrainResult;
import com.valdanix.jinyuan.ai.request.AiTrainResultRequest;

public interface AiTrainResultService extends IService<AiTrainResult> {
    Boolean save( AiTrainResultRequest request );
}
