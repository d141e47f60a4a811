/*
 * Declares a MyBatis-Plus service over FlowUserConfig records, adding one write:
 * saveFlowRunUserConfig stores the node handler settings for a flow instance id.
 */
package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;

import java.util.List;

public interface FlowUserConfigService extends IService<FlowUserConfig> {

    /**
     * 保存流程节点处理人信息
     *
     * @param relationId 流程实例id
     * @param nodeSets  节点设置列表
     */
    void saveFlowRunUserConfig(Long relationId, List<FlowNodeSetDTO> nodeSets);

}
