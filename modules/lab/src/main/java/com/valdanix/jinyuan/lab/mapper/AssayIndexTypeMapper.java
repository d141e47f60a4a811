/*
 * Generic MyBatis-Plus CRUD access for AssayIndexType records, with no custom queries.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.AssayIndexType;

public interface AssayIndexTypeMapper extends BaseMapper<AssayIndexType> {
}
