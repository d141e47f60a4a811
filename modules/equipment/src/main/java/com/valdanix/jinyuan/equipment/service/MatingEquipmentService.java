/*
 * Exposes the MyBatis-Plus generic CRUD service for MatingEquipment rows, with no extra methods.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.MatingEquipment;

public interface MatingEquipmentService extends IService<MatingEquipment> {
}
