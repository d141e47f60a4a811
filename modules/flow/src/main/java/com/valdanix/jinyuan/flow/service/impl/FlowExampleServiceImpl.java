/*
 * MyBatis-Plus service for flow-instance rows. Adds one query that reports which of the given
 * flows still have an instance with no end time.
 */
package com.valdanix.jinyuan.flow.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.flow.domain.FlowExample;
import com.valdanix.jinyuan.flow.mapper.FlowExampleMapper;
import com.valdanix.jinyuan.flow.service.FlowExampleService;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * 流程实例表实现
 */
@Service
public class FlowExampleServiceImpl extends ServiceImpl<FlowExampleMapper, FlowExample> implements FlowExampleService {

    @Override
    public List<Long> findUnFinishFlowIds(Collection<Long> flowIds) {

        QueryWrapper<FlowExample> queryWrapper = new QueryWrapper<>();
        // DISTINCT returns each unfinished flow id once. A null END_TIME marks an instance that
        // has not finished.
        queryWrapper.select("distinct FLOW_ID").in("FLOW_ID", flowIds).isNull("END_TIME");
        // Only the flowId property is filled on the returned entities, because only that column is
        // selected.
        return this.list(queryWrapper).stream().map(FlowExample::getFlowId).collect(Collectors.toList());
    }

}
