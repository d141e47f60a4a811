/*
 * MyBatis-Plus service for WaterQualityRate entities that inherits all its CRUD and query
 * operations from ServiceImpl over WaterQualityRateMapper and adds no members.
 */
package com.valdanix.jinyuan.data.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.WaterQualityRate;
import com.valdanix.jinyuan.data.mapper.WaterQualityRateMapper;
import com.valdanix.jinyuan.data.service.WaterQualityRateService;

import org.springframework.stereotype.Service;

@Service
public class WaterQualityRateServiceImpl extends ServiceImpl<WaterQualityRateMapper, WaterQualityRate> implements WaterQualityRateService {
}
