/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for
 * DynamicConditionComment entities.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.DynamicConditionComment;

public interface DynamicConditionCommentMapper extends BaseMapper<DynamicConditionComment> {
}
