/*
 * Registers the Spring service for ImInstrumentShow rows. All CRUD is inherited from MyBatis-Plus
 * ServiceImpl over ImInstrumentShowMapper, and nothing is added.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.ImInstrumentShow;
import com.valdanix.jinyuan.equipment.mapper.ImInstrumentShowMapper;
import com.valdanix.jinyuan.equipment.service.ImInstrumentShowService;

import org.springframework.stereotype.Service;

@Service
public class ImInstrumentShowServiceImpl extends ServiceImpl<ImInstrumentShowMapper, ImInstrumentShow> implements ImInstrumentShowService {
}
