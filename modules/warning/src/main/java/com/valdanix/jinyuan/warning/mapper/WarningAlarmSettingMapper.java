package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.WarningAlarmSetting;

/**
 * Table access for WarningAlarmSetting.
 */
public interface WarningAlarmSettingMapper extends BaseMapper<WarningAlarmSetting> {
}
