/*
 * Exposes only MyBatis-Plus generic CRUD for ControlRule entities and adds no methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.ControlRule;

public interface ControlRuleService extends IService<ControlRule> {
}
