/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for
 * DynamicConditionMessage entities.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.DynamicConditionMessage;

public interface DynamicConditionMessageMapper extends BaseMapper<DynamicConditionMessage> {
}
