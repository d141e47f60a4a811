package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetting;

/**
 * <p>
 * 采样阀设置记录 Mapper 接口
 * </p>
 */
public interface SamplingValueSettingMapper extends BaseMapper<SamplingValueSetting> {

}
