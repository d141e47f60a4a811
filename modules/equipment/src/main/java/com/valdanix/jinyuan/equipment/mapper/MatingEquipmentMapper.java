package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.MatingEquipment;

/**
 * <p>
  * 成套设备 Mapper 接口
 * </p>
 */
public interface MatingEquipmentMapper extends BaseMapper<MatingEquipment> {

}
