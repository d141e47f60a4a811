package com.valdanix.jinyuan.equipment.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;

/**
 *  自动控制设定 mapper
 */
public interface AutoRuleSettingMapper extends BaseMapper<AutoRuleSetting> {
}
