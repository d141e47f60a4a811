package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.DosingAbnormalSetting;

/**
 * <p>
  * 加药机异常判断-配置 Mapper 接口
 * </p>
 */
public interface DosingAbnormalSettingMapper extends BaseMapper<DosingAbnormalSetting> {

}
