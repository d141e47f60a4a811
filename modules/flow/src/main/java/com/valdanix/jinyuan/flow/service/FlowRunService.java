package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowRun;
import com.valdanix.jinyuan.flow.dto.response.EventFormDetailDTO;
import com.valdanix.jinyuan.flow.dto.response.FlowRunHisDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

public interface FlowRunService extends IService<FlowRun> {

    /**
     * Returns the run history entries for one flow, as seen by the given user.
     */
    List<FlowRunHisDTO> getList(Long flowId, @NotNull(message = "请先登录") String userId);

    EventFormDetailDTO detail(Long id, @NotNull(message = "请先登录") String userId);


}
