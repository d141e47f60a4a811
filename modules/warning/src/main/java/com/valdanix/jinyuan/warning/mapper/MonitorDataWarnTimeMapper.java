package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.MonitorDataWarnTime;

/**
 * Table access for MonitorDataWarnTime.
 */
public interface MonitorDataWarnTimeMapper extends BaseMapper<MonitorDataWarnTime> {
}
