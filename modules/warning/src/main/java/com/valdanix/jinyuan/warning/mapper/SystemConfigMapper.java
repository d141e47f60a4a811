package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.SystemConfig;

/**
 * Table access for SystemConfig.
 */
public interface SystemConfigMapper extends BaseMapper<SystemConfig> {
}
