package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ReachRateAnalysis;

/**
 * <p>
  * 污染物去除率统计表 Mapper 接口
 * </p>
 */
public interface ReachRateAnalysisMapper extends BaseMapper<ReachRateAnalysis> {

}
