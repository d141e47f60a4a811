package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.SsRelationSetting;

/**
 * <p>
 * 液位传感器与仪器设备关系表 Mapper 接口
 * </p>
 */
public interface SsRelationSettingMapper extends BaseMapper<SsRelationSetting> {

}
