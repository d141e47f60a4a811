package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.SubsidiaryEquipment;
import com.valdanix.jinyuan.equipment.mapper.SubsidiaryEquipmentMapper;
import com.valdanix.jinyuan.equipment.service.SubsidiaryEquipmentService;

import org.springframework.stereotype.Service;

/**
 * Adds nothing beyond the generic CRUD methods inherited from the MyBatis-Plus ServiceImpl.
 */
@Service
public class SubsidiaryEquipmentServiceImpl extends ServiceImpl<SubsidiaryEquipmentMapper, SubsidiaryEquipment> implements SubsidiaryEquipmentService {
}
