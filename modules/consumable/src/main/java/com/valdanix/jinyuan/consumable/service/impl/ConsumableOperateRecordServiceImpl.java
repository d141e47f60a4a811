package com.valdanix.jinyuan.consumable.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.consumable.domain.ConsumableOperateRecord;
import com.valdanix.jinyuan.consumable.mapper.ConsumableOperateRecordMapper;
import com.valdanix.jinyuan.consumable.service.ConsumableOperateRecordService;

import org.springframework.stereotype.Service;

/**
 * 操作记录service
 */
@Service
public class ConsumableOperateRecordServiceImpl extends ServiceImpl<ConsumableOperateRecordMapper, ConsumableOperateRecord> implements ConsumableOperateRecordService {
}
