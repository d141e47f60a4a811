package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.InoutWaterCondition;

/**
 * <p>
  * 进出水满足条件时间表 Mapper 接口
 * </p>
 */
public interface InoutWaterConditionMapper extends BaseMapper<InoutWaterCondition> {

}
