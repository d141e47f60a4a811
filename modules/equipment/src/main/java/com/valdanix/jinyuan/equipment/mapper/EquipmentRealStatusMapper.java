package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;

/**
 * <p>
  * 设备实时状态 Mapper 接口
 * </p>
 */
public interface EquipmentRealStatusMapper extends BaseMapper<EquipmentRealStatus> {

}
