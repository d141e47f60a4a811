package com.valdanix.jinyuan.warning.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.warning.domain.SystemConfig;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.mapper.SystemConfigMapper;
import com.valdanix.jinyuan.warning.service.SystemConfigService;
import com.valdanix.jinyuan.warning.support.Constants;

import java.time.LocalDateTime;
import java.util.EnumMap;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * Settings stored as text rows under a code: the per-scene manual review switches (JSON) and the
 * time up to which AI alarms have been reviewed.
 */
@Service
public class SystemConfigServiceImpl extends ServiceImpl<SystemConfigMapper, SystemConfig> implements SystemConfigService {

    /**
     * Row code under which the per-scene switches are stored as one JSON object.
     */
    private static final String AI_ALARM_RECORD_CONFIG = "AI_ALARM_RECORD_CONFIG";

    /**
     * Row code under which the AI alarm review progress is stored as text in the Constants.DF
     * format.
     */
    private static final String AI_ALARM_PROGRESS = "AI_ALARM_PROGRESS";

    /**
     * Every scene type has an entry; a scene never saved is off (reviewed automatically).
     */
    @Override
    public Map<SceneTypeEnum, Boolean> aiAlarmRecordConfig() {
        // Every scene is set to false first, so scenes missing from the saved JSON read as off.
        Map<SceneTypeEnum, Boolean> config = new EnumMap<>(SceneTypeEnum.class);
        for (SceneTypeEnum scene : SceneTypeEnum.values()) {
            config.put(scene, false);
        }
        String content = getContent(AI_ALARM_RECORD_CONFIG);
        if (content != null) {
            // Saved values override the false defaults for the scenes they name.
            config.putAll(JSON.parseObject(content, new TypeReference<Map<SceneTypeEnum, Boolean>>() {
            }));
        }
        return config;
    }

    /**
     * The given scenes replace their saved switches; other scenes keep theirs.
     */
    @Override
    public void saveAiAlarmRecordConfig(Map<SceneTypeEnum, Boolean> data) {
        // Reads the full merged map first, so a partial request does not drop the switches of
        // scenes it leaves out.
        Map<SceneTypeEnum, Boolean> config = aiAlarmRecordConfig();
        config.putAll(data);
        saveContent(AI_ALARM_RECORD_CONFIG, JSON.toJSONString(config));
    }

    /**
     * The saved progress, or now when none was saved yet.
     */
    @Override
    public LocalDateTime aiAlarmProgress() {
        String content = getContent(AI_ALARM_PROGRESS);
        // Parsing uses the same Constants.DF format that saveAiAlarmProgress writes.
        return content != null ? LocalDateTime.parse(content, Constants.DF) : LocalDateTime.now();
    }

    @Override
    public void saveAiAlarmProgress(LocalDateTime dateTime) {
        saveContent(AI_ALARM_PROGRESS, Constants.DF.format(dateTime));
    }

    private String getContent(String code) {
        // With throwEx set to false, MyBatis-Plus returns the first row instead of throwing when
        // several rows share the code.
        SystemConfig config = getOne(Wrappers.<SystemConfig>lambdaQuery().eq(SystemConfig::getCode, code), false);
        return config != null ? config.getContent() : null;
    }

    private void saveContent(String code, String content) {
        // Looks up by code, so a second save for the same code updates the existing row.
        SystemConfig config = getOne(Wrappers.<SystemConfig>lambdaQuery().eq(SystemConfig::getCode, code), false);
        if (config == null) {
            config = new SystemConfig();
            config.setCode(code);
        }
        config.setContent(content);
        config.setUpdateTime(LocalDateTime.now());
        // A new row has no id, so saveOrUpdate inserts it; a loaded row is updated.
        saveOrUpdate(config);
    }
}
