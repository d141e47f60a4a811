package com.valdanix.jinyuan.warning.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valdanix.jinyuan.warning.domain.WarningSetting;

/**
 * Table access for WarningSetting.
 */
public interface WarningSettingMapper extends BaseMapper<WarningSetting> {
}
