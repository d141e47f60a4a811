package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.warning.domain.WaterQualityRate;
import com.valdanix.jinyuan.warning.mapper.WaterQualityRateMapper;
import com.valdanix.jinyuan.warning.service.WaterQualityRateService;

import org.springframework.stereotype.Service;

/**
 * Table access for WaterQualityRate.
 */
@Service
public class WaterQualityRateServiceImpl extends ServiceImpl<WaterQualityRateMapper, WaterQualityRate> implements WaterQualityRateService {
}
