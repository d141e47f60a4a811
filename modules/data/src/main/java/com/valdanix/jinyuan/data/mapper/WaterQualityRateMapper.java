package com.valdanix.jinyuan.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.data.domain.WaterQualityRate;

/**
 * <p>
 * 水质达标统计 Mapper 接口
 * </p>
 *
 */
public interface WaterQualityRateMapper extends BaseMapper<WaterQualityRate> {

}
