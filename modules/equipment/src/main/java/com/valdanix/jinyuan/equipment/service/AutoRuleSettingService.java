/*
 * Exposes only MyBatis-Plus generic CRUD for AutoRuleSetting entities and declares no methods of
 * its own.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;

public interface AutoRuleSettingService extends IService<AutoRuleSetting> {
}
