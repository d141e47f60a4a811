package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingConfig;

/**
 * <p>
 * 加药设备配置变更 Mapper 接口
 * </p>
 */
public interface CockpitCastingConfigMapper extends BaseMapper<CockpitCastingConfig> {

}
