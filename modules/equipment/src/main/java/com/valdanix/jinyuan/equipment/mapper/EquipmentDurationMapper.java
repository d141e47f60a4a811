package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;

/**
 * 设备运行时长(EquipmentDuration)表数据库访问层
 */
public interface EquipmentDurationMapper extends BaseMapper<EquipmentDuration> {

}
