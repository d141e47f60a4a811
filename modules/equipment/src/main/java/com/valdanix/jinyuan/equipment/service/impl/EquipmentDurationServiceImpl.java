/*
 * Registers the Spring service for EquipmentDuration rows. All CRUD is inherited from MyBatis-Plus
 * ServiceImpl over EquipmentDurationMapper, and nothing is added.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;
import com.valdanix.jinyuan.equipment.mapper.EquipmentDurationMapper;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;

import org.springframework.stereotype.Service;

@Service
public class EquipmentDurationServiceImpl extends ServiceImpl<EquipmentDurationMapper, EquipmentDuration> implements EquipmentDurationService {
}
