package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DosingNoticeConfig;
import com.valdanix.jinyuan.equipment.dto.request.DosingNoticeConfigSaveRequest;
import com.valdanix.jinyuan.equipment.dto.response.DosingNoticeConfigDTO;

/**
 * Service for dosing notification settings, keyed by mining area and product line.
 */
public interface DosingNoticeConfigService extends IService<DosingNoticeConfig> {

    /**
     * 查询通知配置
     * @param miningAreaId
     * @param productLineId
     * @return
     */
    DosingNoticeConfigDTO get(String miningAreaId, String productLineId);
    /**
     * 保存通知配置
     * @param request
     * @return
     */
    Boolean save(DosingNoticeConfigSaveRequest request);

    /**
     * 通知
     * @param miningAreaId
     * @param productLineId
     * @param content
     */
    void checkAndNotice(String miningAreaId, String productLineId, String content);
}
