package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.warning.domain.WaterQualityRate;

/**
 * Half-day reading counts of SS instruments, with only the inherited generic operations.
 */
public interface WaterQualityRateService extends IService<WaterQualityRate> {
}
