/*
 * MyBatis-Plus mapper for AssayResult rows, with CRUD inherited from BaseMapper.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.AssayResult;

public interface AssayResultMapper extends BaseMapper<AssayResult> {
}
