package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowNode;
import com.valdanix.jinyuan.flow.dto.FlowNodeDTO;

import java.util.List;

/**
 * Flow node service. addFlowNode attaches the given nodes to flowId. findByFlowId scopes its
 * lookup by tenantId as well as flowId, so both must match.
 */
public interface FlowNodeService extends IService<FlowNode> {

    /**
     * 流程节点新增
     *
     * @param flowId flow的id
     * @param dtos   节点列表
     */
    void addFlowNode(Long flowId, List<FlowNodeDTO> dtos);

    /**
     * 查询流程设置节点列表
     *
     * @param tenantId 租户id
     * @param flowId   flow的id
     */
    List<FlowNodeDTO> findByFlowId(String tenantId, Long flowId);

}
