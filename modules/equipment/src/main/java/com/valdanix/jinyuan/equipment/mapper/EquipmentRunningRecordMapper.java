package com.valdanix.jinyuan.equipment.mapper;

/**
 * <p>
 * 设备运行记录表 Mapper 接口
 * </p>
 */
public interface EquipmentRunningRecordMapper {
}
