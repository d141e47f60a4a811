package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.WaterQualityRate;

/**
 * Table access for WaterQualityRate.
 */
public interface WaterQualityRateMapper extends BaseMapper<WaterQualityRate> {
}
