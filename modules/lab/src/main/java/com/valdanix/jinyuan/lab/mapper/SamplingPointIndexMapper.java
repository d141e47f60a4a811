/*
 * MyBatis-Plus mapper for SamplingPointIndex rows; its CRUD methods come from BaseMapper.
 */
package com.valdanix.jinyuan.lab.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.lab.domain.SamplingPointIndex;

public interface SamplingPointIndexMapper extends BaseMapper<SamplingPointIndex> {
}
