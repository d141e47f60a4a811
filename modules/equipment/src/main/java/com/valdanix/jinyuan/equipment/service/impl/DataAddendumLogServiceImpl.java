package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.DataAddendumLog;
import com.valdanix.jinyuan.equipment.mapper.DataAddendumLogMapper;
import com.valdanix.jinyuan.equipment.service.DataAddendumLogService;

import org.springframework.stereotype.Service;

/**
 * 设备采集数据补录日志
 */
@Service
public class DataAddendumLogServiceImpl extends ServiceImpl<DataAddendumLogMapper, DataAddendumLog> implements DataAddendumLogService {
}
