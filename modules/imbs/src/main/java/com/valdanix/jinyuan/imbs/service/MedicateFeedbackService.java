/*
 * Declares the service for dosing-frequency feedback records. On top of inherited MyBatis-Plus
 * CRUD, it adds a lookup of the latest feedback per product line and unit, and a save that also
 * takes a feedback config and a cycle length in minutes.
 */
package com.valdanix.jinyuan.imbs.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedback;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;

public interface MedicateFeedbackService extends IService<MedicateFeedback> {

    /**
     * 获取最新一次加药频率反馈值
     *
     * @param productLineId
     * @param unitId
     * @return
     */
    MedicateFeedback latestFeedBack(String productLineId, String unitId);

    /**
     * 保存加药频率反馈(区间内保存，反之重置)
     *
     * @param medicateFeedback 加药频率反馈
     * @param config           加药反馈配置
     */
    void saveFeedBackIfIndeed(MedicateFeedback medicateFeedback, MedicateFeedbackConfig config, int cycleMinute);
}
