/*
 * Provides FlowUserConfig records with the inherited MyBatis-Plus BaseMapper CRUD operations and
 * no custom queries.
 */
package com.valdanix.jinyuan.flow.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.flow.domain.FlowUserConfig;

public interface FlowUserConfigMapper extends BaseMapper<FlowUserConfig> {

}
