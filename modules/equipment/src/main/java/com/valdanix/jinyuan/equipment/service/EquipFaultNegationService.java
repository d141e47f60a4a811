/*
 * Exposes the MyBatis-Plus generic CRUD service for EquipFaultNegation records and declares no
 * methods of its own.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.EquipFaultNegation;

public interface EquipFaultNegationService extends IService<EquipFaultNegation> {
}
