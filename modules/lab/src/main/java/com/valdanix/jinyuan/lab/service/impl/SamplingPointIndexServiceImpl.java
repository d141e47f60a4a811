/*
 * Spring bean that gives SamplingPointIndexService its CRUD through the MyBatis-Plus ServiceImpl,
 * which injects SamplingPointIndexMapper as baseMapper; it adds no methods of its own.
 */
package com.valdanix.jinyuan.lab.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;
import com.valdanix.jinyuan.lab.mapper.SamplingPointIndexMapper;
import com.valdanix.jinyuan.lab.service.SamplingPointIndexService;

import org.springframework.stereotype.Service;

@Service
public class SamplingPointIndexServiceImpl extends ServiceImpl<SamplingPointIndexMapper, SamplingPointIndex> implements SamplingPointIndexService {
}
