package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterCondition;

/**
 * <p>
  * 单元开关机满足条件累计时间表 Mapper 接口
 * </p>
 */
public interface ProcessUnitWaterConditionMapper extends BaseMapper<ProcessUnitWaterCondition> {

}
