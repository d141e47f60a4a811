package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.mapper.AutoRuleSettingMapper;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;

import org.springframework.stereotype.Service;

/**
 * 自动规则设置
 */
@Service("autoRuleSettingService")
public class AutoRuleSettingServiceImpl extends ServiceImpl<AutoRuleSettingMapper, AutoRuleSetting> implements AutoRuleSettingService {
}
