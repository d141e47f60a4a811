package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingIntervalConfig;

/**
 * <p>
 * 加药设备配置-巡检间隔 Mapper 接口
 * </p>
 */
public interface CockpitCastingIntervalConfigMapper extends BaseMapper<CockpitCastingIntervalConfig> {

}
