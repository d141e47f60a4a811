/*
 * Provides MyBatis-Plus create, read, update and delete operations for InstrumentDataTest rows;
 * the class adds nothing, so every call runs inherited ServiceImpl logic through
 * InstrumentDataTestMapper.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;
import com.valdanix.jinyuan.equipment.mapper.InstrumentDataTestMapper;
import com.valdanix.jinyuan.equipment.service.InstrumentDataTestService;

import org.springframework.stereotype.Service;

@Service
public class InstrumentDataTestServiceImpl extends ServiceImpl<InstrumentDataTestMapper, InstrumentDataTest> implements InstrumentDataTestService {
}
