/*
 * Exposes the MyBatis-Plus generic CRUD service for RuleRecord rows and declares no extra methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;

public interface RuleRecordService extends IService<RuleRecord> {
}
