/*
 * Provides the inherited MyBatis-Plus BaseMapper CRUD operations for FlowHandleTask records,
 * adding no custom queries.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.FlowHandleTask;

public interface FlowHandleTaskMapper extends BaseMapper<FlowHandleTask> {

}
