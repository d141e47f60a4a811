package com.valdanix.jinyuan.warning.service.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.warning.domain.ThirdPartWarningSyncLog;
import com.valdanix.jinyuan.warning.mapper.ThirdPartWarningSyncLogMapper;
import com.valdanix.jinyuan.warning.service.ThirdPartWarningSyncLogService;

import org.springframework.stereotype.Service;

/**
 * Table access for ThirdPartWarningSyncLog.
 */
@Service
public class ThirdPartWarningSyncLogServiceImpl extends ServiceImpl<ThirdPartWarningSyncLogMapper, ThirdPartWarningSyncLog> implements ThirdPartWarningSyncLogService {
}
