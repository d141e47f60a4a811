package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.RwhPondDuration;

import java.util.List;
import java.util.Map;

/**
 * Returns a Map rather than a list, so callers look up each equipment code directly.
 */
public interface RwhPondDurationService extends IService<RwhPondDuration> {

    /**
     * The open duration of each given pond equipment, keyed by equipment code.
     */
    Map<String, RwhPondDuration> getDataMap(List<String> codes);
}
