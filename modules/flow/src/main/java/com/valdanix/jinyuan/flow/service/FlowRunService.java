package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.response.EventFormDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.FlowRunHisDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface FlowRunService extends IService<FlowRun> {

    /**
     * Returns the run history entries for one flow instance (relationId) in the given tenant.
     */
    List<FlowRunHisDTO> getList(Long relationId, @NotNull(message = "请先登录") String tenantId);

    EventFormDetailDTO detail(Long flowRunId, @NotNull(message = "请先登录") String tenantId);


}
