/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for DynamicConditionLike
 * rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.DynamicConditionLike;

public interface DynamicConditionLikeMapper extends BaseMapper<DynamicConditionLike> {
}
