package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.ThirdPartWarningSyncLog;

/**
 * Table access for ThirdPartWarningSyncLog.
 */
public interface ThirdPartWarningSyncLogMapper extends BaseMapper<ThirdPartWarningSyncLog> {
}
