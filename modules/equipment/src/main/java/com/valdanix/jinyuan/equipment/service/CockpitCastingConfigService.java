/*
 * Manages cockpit casting configuration on top of MyBatis-Plus CRUD. A save request writes the
 * configuration, and records are removed per channel number. getConfig returns one aggregated
 * response instead of a list, and a separate request updates the stowing interval.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.CockpitCastingConfig;
import com.valdanix.jinyuan.equipment.dto.request.CockpitCastingConfigSaveReq;
import com.valdanix.jinyuan.equipment.dto.request.UpdateStowingIntervalReq;
import com.valdanix.jinyuan.equipment.dto.response.CockpitCastingConfigRes;

public interface CockpitCastingConfigService extends IService<CockpitCastingConfig> {

    void saveAll(CockpitCastingConfigSaveReq req);

    void deleteByChannelNum(String channelNum);

    CockpitCastingConfigRes getConfig();

    void updateStowingInterval(UpdateStowingIntervalReq req);
}
