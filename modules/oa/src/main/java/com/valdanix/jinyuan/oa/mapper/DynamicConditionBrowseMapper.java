/*
 * MyBatis-Plus mapper exposing only the inherited generic CRUD operations for
 * DynamicConditionBrowse rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.DynamicConditionBrowse;

public interface DynamicConditionBrowseMapper extends BaseMapper<DynamicConditionBrowse> {
}
