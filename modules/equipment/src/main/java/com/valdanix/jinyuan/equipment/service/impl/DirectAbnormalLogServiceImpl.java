package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.mapper.DirectAbnormalLogMapper;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;

import org.springframework.stereotype.Service;

/**
 * 直排口异常日志
 *
 */
@Service
public class DirectAbnormalLogServiceImpl extends ServiceImpl<DirectAbnormalLogMapper, DirectAbnormalLog> implements DirectAbnormalLogService {

}
