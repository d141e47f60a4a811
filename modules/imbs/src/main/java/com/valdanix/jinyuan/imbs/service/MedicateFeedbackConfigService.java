/*
 * Declares the service contract for dosing-feedback configuration stored as MedicateFeedbackConfig
 * rows. It covers saving or resetting the valid range, saving the automatic feedback peak, and
 * reading one product line's configuration as a DTO, on top of the generic MyBatis-Plus CRUD
 * inherited from IService.
 */
package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackPeakSaveRequest;
import com.valdanix.jinyuan.imbs.dto.request.MedicateFeedbackRangeSaveRequest;
import com.valdanix.jinyuan.imbs.dto.response.MedicateFeedbackConfigDTO;

public interface MedicateFeedbackConfigService extends IService<MedicateFeedbackConfig> {

    /**
     * 保存或重置配置
     *
     * @param request 请求参数
     * @return
     */
    Boolean saveOrResetRange(MedicateFeedbackRangeSaveRequest request);

    /**
     * 保存自动反馈峰值
     *
     * @param request 请求参数
     * @return
     */
    Boolean savePeak(MedicateFeedbackPeakSaveRequest request);

    /**
     * 查询配置信息
     *
     * @param productLineId 产线id
     * @return
     */
    MedicateFeedbackConfigDTO getConfigInfo(String productLineId);
}
