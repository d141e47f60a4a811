package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.OffsetDirectionConf;

/**
 * 偏移方向配置表
 */
public interface OffsetDirectionConfMapper extends BaseMapper<OffsetDirectionConf> {
}
