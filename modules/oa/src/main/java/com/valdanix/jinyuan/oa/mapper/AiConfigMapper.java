/*
 * MyBatis-Plus mapper giving only the inherited generic CRUD operations for AiConfig rows.
 */
package com.valdanix.jinyuan.oa.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.oa.domain.AiConfig;

public interface AiConfigMapper extends BaseMapper<AiConfig> {
}
