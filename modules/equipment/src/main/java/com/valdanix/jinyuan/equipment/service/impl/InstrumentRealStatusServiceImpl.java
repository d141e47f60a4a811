/*
 * Provides generic MyBatis-Plus CRUD for InstrumentRealStatus rows; the body is empty, so every
 * operation is the ServiceImpl default running through InstrumentRealStatusMapper.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;
import com.valdanix.jinyuan.equipment.mapper.InstrumentRealStatusMapper;
import com.valdanix.jinyuan.equipment.service.InstrumentRealStatusService;

import org.springframework.stereotype.Service;

@Service
public class InstrumentRealStatusServiceImpl extends ServiceImpl<InstrumentRealStatusMapper, InstrumentRealStatus> implements InstrumentRealStatusService {
}
