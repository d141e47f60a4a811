/*
 * Declares a MyBatis-Plus service over FlowExample records, adding one query that narrows given
 * flow ids to the unfinished ones.
 */
package com.valdanix.jinyuan.flow.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.flow.domain.FlowExample;

import java.util.Collection;
import java.util.List;

public interface FlowExampleService extends IService<FlowExample> {

    /**
     * 查询出未完成的流程id
     * @param flowIds
     * @return
     */
    List<Long> findUnFinishFlowIds(Collection<Long> flowIds);
}
