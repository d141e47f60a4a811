package com.valdanix.jinyuan.data.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.data.domain.WaterQualityRate;

/**
 * 水质达标率
 */
public interface WaterQualityRateService extends IService<WaterQualityRate> {
}
