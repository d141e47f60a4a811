package com.valdanix.jinyuan.equipment.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.FeedbackRegulation;
import com.valdanix.jinyuan.equipment.dto.request.FeedbackRegulationSaveReq;

/**
 * Feedback regulation percentage per product line, with IService CRUD on FeedbackRegulation
 * records.
 */
public interface FeedbackRegulationService extends IService<FeedbackRegulation> {

    /**
     * The feedback regulation percentage of the product line, null when none is set.
     */
    Double getPercentage(String productLineId);

    /**
     * Sets the percentage of the product line, one setting per product line.
     */
    Boolean save(FeedbackRegulationSaveReq req, UserStaffDetailDTO userInfo);
}
