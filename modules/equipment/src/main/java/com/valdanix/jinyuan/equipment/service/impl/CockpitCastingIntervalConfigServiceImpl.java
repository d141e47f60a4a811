package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingIntervalConfig;
import com.valdanix.jinyuan.equipment.mapper.CockpitCastingIntervalConfigMapper;
import com.valdanix.jinyuan.equipment.service.CockpitCastingIntervalConfigService;

import org.springframework.stereotype.Service;

/**
 * 驾驶舱投屏间隔配置
 */
@Service
public class CockpitCastingIntervalConfigServiceImpl extends ServiceImpl<CockpitCastingIntervalConfigMapper, CockpitCastingIntervalConfig> implements CockpitCastingIntervalConfigService {
}
