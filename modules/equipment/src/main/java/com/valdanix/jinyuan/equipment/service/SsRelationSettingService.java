package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.SsRelationSetting;
import com.valdanix.jinyuan.equipment.dto.request.SsRelationSettingSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SsRelationSettingDetailRes;

import java.util.List;
import java.util.Set;

public interface SsRelationSettingService extends IService<SsRelationSetting> {

    /**
     * Replaces the inflow SS to dosage-per-ton relation of the product line with the given rows.
     */
    Boolean batchSave(SsRelationSettingSaveReq req, UserStaffDetailDTO userInfo);

    /**
     * The rows of the product line, by ascending SS.
     */
    List<SsRelationSettingDetailRes> queryList(String productLineId);

    /**
     * Ids come as a Set. Unlike batchSave, no user is passed.
     */
    Boolean deleteByIds(Set<Long> ids);
}
