/*
 * Holds system settings as SystemConfig rows: an on/off flag for each AI scene type and a stored
 * progress timestamp, each with a read and a save.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.warning.domain.SystemConfig;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;

import java.time.LocalDateTime;
import java.util.Map;

public interface SystemConfigService extends IService<SystemConfig> {

    /**
     * Maps each scene type to whether its AI alarm records are enabled.
     */
    Map<SceneTypeEnum, Boolean> aiAlarmRecordConfig();

    void saveAiAlarmRecordConfig(Map<SceneTypeEnum, Boolean> data);

    LocalDateTime aiAlarmProgress();

    void saveAiAlarmProgress(LocalDateTime dateTime);
}
