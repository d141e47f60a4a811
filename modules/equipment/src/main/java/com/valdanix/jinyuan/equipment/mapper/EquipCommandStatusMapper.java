package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;

/**
 * <p>
  * 设备指令状态 Mapper 接口
 * </p>
 */
public interface EquipCommandStatusMapper extends BaseMapper<EquipCommandStatus> {

}
