/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for DynamicCondition
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.DynamicCondition;

public interface DynamicConditionMapper extends BaseMapper<DynamicCondition> {
}
