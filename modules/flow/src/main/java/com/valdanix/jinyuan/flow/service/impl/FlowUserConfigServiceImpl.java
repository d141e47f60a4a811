/*
 * Turns the node-assignment DTOs for one relation into user-config rows and stores them with a
 * single batch call. Each row copies flowId, userId and nodeId from its DTO and takes relationId
 * from the argument.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;
import com.valdanix.jinyuan.flow.api.FlowNodeSetDTO;
import com.valdanix.jinyuan.flow.mapper.FlowUserConfigMapper;
import com.valdanix.jinyuan.flow.service.FlowUserConfigService;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 用户配置里面 服务实现类
 *
 */
@Service
public class FlowUserConfigServiceImpl extends ServiceImpl<FlowUserConfigMapper, FlowUserConfig> implements FlowUserConfigService {

    @Override
    public void saveFlowRunUserConfig(Long relationId, List<FlowNodeSetDTO> nodeSets) {
        List<FlowUserConfig> userConfigs = Lists.newArrayList();
        for (FlowNodeSetDTO nodeset : nodeSets) {
            FlowUserConfig dto = new FlowUserConfig();
            dto.setFlowId(nodeset.getFlowId());
            dto.setUserId(nodeset.getUserId());
            dto.setNodeId(nodeset.getNodeId());
            dto.setRelationId(relationId);
            userConfigs.add(dto);
        }
        // MyBatis-Plus decides per row whether to insert or update, based on the primary key. No
        // id is copied from the DTOs here.
        saveOrUpdateBatch(userConfigs);
    }
}
