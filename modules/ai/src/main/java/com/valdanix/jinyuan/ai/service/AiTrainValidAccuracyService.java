/*
 * Overloads IService's save(entity) with a save that accepts an AiTrainValidAccuracyRequest and
 * returns a Boolean.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.ai.domain.AiTrainValidAccuracy;
import com.valdanix.jinyuan.ai.request.AiTrainValidAccuracyRequest;

public interface AiTrainValidAccuracyService extends IService<AiTrainValidAccuracy> {
    Boolean save( AiTrainValidAccuracyRequest request );
}
