package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.mapper.ControlRuleMapper;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;

import org.springframework.stereotype.Service;

/**
 * 控制规则
 */
@Service("controlRuleService")
public class ControlRuleServiceImpl extends ServiceImpl<ControlRuleMapper, ControlRule> implements ControlRuleService {
}
