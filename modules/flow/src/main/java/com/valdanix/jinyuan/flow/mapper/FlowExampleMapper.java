/*
 * Exposes MyBatis-Plus CRUD operations for FlowExample through the inherited BaseMapper methods
 * alone.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.FlowExample;

public interface FlowExampleMapper extends BaseMapper<FlowExample> {

}
