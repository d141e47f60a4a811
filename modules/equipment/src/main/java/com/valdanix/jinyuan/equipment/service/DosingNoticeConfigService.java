package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.equipment.domain.DosingNoticeConfig;
import com.valdanix.jinyuan.equipment.dto.request.DosingNoticeConfigSaveRequest;
import com.valdanix.jinyuan.equipment.dto.response.DosingNoticeConfigDTO;

/**
 * Service for dosing notification settings, keyed by product line and type.
 */
public interface DosingNoticeConfigService extends IService<DosingNoticeConfig> {

    /**
     * 查询通知配置
     * @param productLine
     * @param type
     * @return
     */
    DosingNoticeConfigDTO get(String productLine, String type);
    /**
     * 保存通知配置
     * @param request
     * @return
     */
    Boolean save(DosingNoticeConfigSaveRequest request);

    /**
     * 通知
     * @param productLine
     * @param type
     * @param value
     */
    void checkAndNotice(String productLine, String type, String value);
}
