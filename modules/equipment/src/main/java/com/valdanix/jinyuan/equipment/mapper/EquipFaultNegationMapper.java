package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.EquipFaultNegation;

/**
 * <p>
  * 设备故障标记配置表 Mapper 接口
 * </p>
 */
public interface EquipFaultNegationMapper extends BaseMapper<EquipFaultNegation> {

}
