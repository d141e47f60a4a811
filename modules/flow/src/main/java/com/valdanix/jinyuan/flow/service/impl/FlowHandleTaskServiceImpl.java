/*
 * Completes an open flow run with submitted data. It loads the run by id and rejects a missing run
 * or one that has already ended. It then stamps the end time, handler, approval comment, data JSON
 * and operation code 5, and saves the run through FlowRunService.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.flow.domain.FlowHandleTask;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.flow.mapper.FlowHandleTaskMapper;
import com.valdanix.jinyuan.flow.service.FlowHandleTaskService;
import com.valdanix.jinyuan.flow.service.FlowRunService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;

import org.springframework.stereotype.Service;

@Service
public class FlowHandleTaskServiceImpl extends
        ServiceImpl<FlowHandleTaskMapper, FlowHandleTask>
        implements FlowHandleTaskService {

    @Resource
    private FlowRunService flowRunService;

    @Override
    public Boolean putData(FlowOperationDTO req, String userId) {

        FlowRun flowRun = flowRunService.getById(req.getFlowRunId());
        if (flowRun == null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_NOT_EXIST.getMessage());
        }
        // A non-null end time means the run is closed, so a second submission is refused instead
        // of overwriting the first.
        if (flowRun.getEndTime() != null) {
            throw new IllegalArgumentException(UnifiedExceptionEnum.FLOW_RUN_OVER.getMessage());
        }

        flowRun.setEndTime(LocalDateTime.now());
        flowRun.setUserId(userId);
        flowRun.setApprovalComment(req.getApprovalComment());
        flowRun.setDataJson(req.getDataJson());
        flowRun.setOperation(5);
        // The loaded run already has an id, so this saves changes to the existing row; the
        // returned boolean reports whether the save succeeded.
        return flowRunService.saveOrUpdate(flowRun);
    }


}
