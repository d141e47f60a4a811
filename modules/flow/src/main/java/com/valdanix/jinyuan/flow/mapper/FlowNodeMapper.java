/*
 * Gives FlowNode entities the inherited MyBatis-Plus BaseMapper CRUD methods, adding nothing else.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.FlowNode;

public interface FlowNodeMapper extends BaseMapper<FlowNode> {

}
