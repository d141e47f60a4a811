package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.WarningPushSetting;

/**
 * Table access for WarningPushSetting.
 */
public interface WarningPushSettingMapper extends BaseMapper<WarningPushSetting> {
}
