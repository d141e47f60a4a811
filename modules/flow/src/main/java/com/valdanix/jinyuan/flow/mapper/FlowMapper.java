/*
 * Gives Flow entities the inherited MyBatis-Plus BaseMapper CRUD methods, with no extra queries.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.Flow;

public interface FlowMapper extends BaseMapper<Flow> {

}
