/*
 * Declares the service contract for sampling value settings, adding create, edit, delete and
 * paging to the generic MyBatis-Plus IService CRUD for SamplingValueSetting. Write methods take
 * the acting staff member alongside the request. Lookups are keyed by a product line id, either
 * alone or paired with an instrument code.
 */
package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;
import com.valdanix.jinyuan.equipment.domain.SamplingValueSetting;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingPageReq;
import com.valdanix.jinyuan.equipment.dto.request.SamplingValueSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueRes;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueSettingPageRes;

import java.util.List;
import java.util.Set;

import org.springframework.data.domain.Pageable;

public interface SamplingValueSettingService extends IService<SamplingValueSetting> {
    /**
     * 新增
     * @param req
     * @param staffDetailDTO
     * @return
     */
    Boolean save(SamplingValueSettingSaveReq req, UserStaffDetailDTO staffDetailDTO);

    /**
     * Takes the same request type as save, so one request shape serves both creating and editing a
     * setting.
     */
    Boolean update(SamplingValueSettingSaveReq req, UserStaffDetailDTO staffDetailDTO);

    Boolean deleteByIds(Set<Long> ids, UserStaffDetailDTO staffDetailDTO);

    DataStoreDTO<SamplingValueSettingPageRes> pageList(Pageable pageable, SamplingValueSettingPageReq req);

    List<SamplingValueRes> querySamplingValueByProductLine(String productLineId);

    /**
     * Returns the setting for one product line and instrument code pair.
     */
    SamplingValueSetting querySamplingValue(String productLineId, String instrumentCode);

    /**
     * Uses the same key pair as querySamplingValue, but returns the API-layer DTO instead of the
     * domain entity.
     */
    SamplingValueSettingDTO queryValidSamplingValueSet(String productLineId, String instrumentCode);
}
