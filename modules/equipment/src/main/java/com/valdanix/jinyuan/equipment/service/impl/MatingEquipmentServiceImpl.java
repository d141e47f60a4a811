/*
 * Offers inherited MyBatis-Plus CRUD for MatingEquipment rows; no method is overridden, so every
 * call goes straight through MatingEquipmentMapper.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.MatingEquipment;
import com.valdanix.jinyuan.equipment.mapper.MatingEquipmentMapper;
import com.valdanix.jinyuan.equipment.service.MatingEquipmentService;

import org.springframework.stereotype.Service;

@Service
public class MatingEquipmentServiceImpl extends ServiceImpl<MatingEquipmentMapper, MatingEquipment> implements MatingEquipmentService {
}
