/*
 * Declares a MyBatis-Plus service over FlowHandleTask records, adding putData to create or update
 * a task from a flow operation and user id.
 */
package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowHandleTask;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;

public interface FlowHandleTaskService extends IService<FlowHandleTask> {


    /**
     * 新增、修改流程处理任务数据
     * @param operationDTO
     * @param userId
     */
    Boolean putData(FlowOperationDTO operationDTO, String userId);
}
