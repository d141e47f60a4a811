/*
 * Exposes only MyBatis-Plus generic CRUD for CockpitCastingIntervalConfig entities and adds no
 * methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingIntervalConfig;

public interface CockpitCastingIntervalConfigService extends IService<CockpitCastingIntervalConfig> {
}
