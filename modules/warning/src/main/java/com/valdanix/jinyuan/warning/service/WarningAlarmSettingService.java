/*
 * Manages warning alarm settings over MyBatis-Plus IService. Settings are added in batch from one
 * add DTO, edited from an update DTO and deleted in batch by a list of IDs. Paged search and
 * detail lookups both return WarningAlarmSettingResDTO.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.warning.domain.WarningAlarmSetting;
import com.valdanix.jinyuan.warning.dto.SimpleUserDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingAddDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingSearchDTO;
import com.valdanix.jinyuan.warning.dto.request.WarningAlarmSettingUpdateDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningAlarmSettingResDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface WarningAlarmSettingService extends IService<WarningAlarmSetting> {

    void batchAdd(WarningAlarmSettingAddDTO warningAlarmSettingAddDTO);

    void updateData(WarningAlarmSettingUpdateDTO warningAlarmSettingUpdateDTO);

    void batchDeleteByIds(List<Long> ids);

    /**
     * Both read methods receive the calling user as a SimpleUserDTO alongside the search criteria
     * or ID.
     */
    DataStoreDTO<WarningAlarmSettingResDTO> pageData(SimpleUserDTO simpleUserDTO, WarningAlarmSettingSearchDTO warningAlarmSettingSearchDTO, Pageable page);

    WarningAlarmSettingResDTO detail(SimpleUserDTO simpleUserDTO, Long id);
}
