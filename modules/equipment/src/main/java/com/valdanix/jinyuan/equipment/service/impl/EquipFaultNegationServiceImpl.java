/*
 * Registers the Spring service for EquipFaultNegation rows. All CRUD is inherited from
 * MyBatis-Plus ServiceImpl over EquipFaultNegationMapper, and nothing is added.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.EquipFaultNegation;
import com.valdanix.jinyuan.equipment.mapper.EquipFaultNegationMapper;
import com.valdanix.jinyuan.equipment.service.EquipFaultNegationService;

import org.springframework.stereotype.Service;

@Service
public class EquipFaultNegationServiceImpl extends ServiceImpl<EquipFaultNegationMapper, EquipFaultNegation> implements EquipFaultNegationService {
}
