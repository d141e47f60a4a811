/*
 * Stores regulation feedback records per process unit and keeps a running regulated sum, clamped
 * to the limits in the product line's config. saveFeedBackIfIndeed fetches the latest record
 * through latestFeedBack, then saves the new record when there is no history, when the latest
 * record is older than the cycle, or when the adjustment keeps moving the same way. Otherwise it
 * logs and saves nothing.
 */
package com.valdanix.jinyuan.imbs.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedback;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.mapper.MedicateFeedbackMapper;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackService;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
public class MedicateFeedbackServiceImpl extends ServiceImpl<MedicateFeedbackMapper, MedicateFeedback> implements MedicateFeedbackService {

    @Resource
    MedicateFeedbackConfigService medicateFeedbackConfigService;

    /**
     * Returns null without querying records when the product line has no config; otherwise returns
     * the newest record for the process unit by feedback time, matched on business id only.
     */
    @Override
    public MedicateFeedback latestFeedBack(String productLineId, String processUnitId) {

        MedicateFeedbackConfig config = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>()
                .eq(MedicateFeedbackConfig::getProductLineId, productLineId));
        if (Objects.isNull(config)) {
            log.error("can not find medicate feedback config for productId:{}, channelId:{}", productLineId, processUnitId);
            return null;
        }
        // find the latest one
        LambdaQueryWrapper<MedicateFeedback> wrapper = new LambdaQueryWrapper<MedicateFeedback>()
                .eq(MedicateFeedback::getBusinessId, processUnitId)
                .orderByDesc(MedicateFeedback::getFeedbackTime).last("limit 1");
        return getOne(wrapper);
    }

    @Override
    public void saveFeedBackIfIndeed(MedicateFeedback feedback, MedicateFeedbackConfig feedbackConfig, int cycleMinute) {


        MedicateFeedback latestFeedBack = latestFeedBack(feedback.getProductLineId(), feedback.getBusinessId());

        // A missing config for the product line also lands here, since latestFeedBack returns null
        // then too; the sum is just the current value, clamped.
        if (Objects.isNull(latestFeedBack)) {
            // should feedback, no previous so no history
            feedback.setRegulatedSum(determineRegulatedSum(feedback, null, feedbackConfig));
            save(feedback);
            return;
        }

        // 方案里面的控制逻辑
        // x1 = y1-y0 当前时间-之前一条记录的控制时间内
        // 1、如果x1 > 0且y0 >= 0，上一次调的是加药且本次也是加药，累加介质
        // 2、如果x1 < 0且y0 <= 0，上一次调的是减药且本次也是减药，累加介质
        // 3、否则，跳过当前控制点，等待下一个点

        boolean noFeedBackInCycle = latestFeedBack.getFeedbackTime().isBefore(LocalDateTime.now().minusMinutes(cycleMinute));
        // The latest record fell outside the cycle window, so the new record is saved whatever its
        // direction, and its sum continues from the old one.
        if (noFeedBackInCycle) {
            // no feed back in this cycle
            feedback.setRegulatedSum(determineRegulatedSum(feedback, latestFeedBack, feedbackConfig));
            feedback.setLastRegulatedSum(latestFeedBack.getRegulatedSum());
            save(feedback);
            return;
        }

        // adjust value, +value means bigger, -value means smaller
        double lastAdjustValue = latestFeedBack.getRegulatedValue().doubleValue();
        double thisAdjustValue = feedback.getRegulatedValue().doubleValue();
        // Inside the cycle, a larger value is saved only if the previous one was not negative, and
        // a smaller one only if the previous was not positive: last 1 and this 2 saves, last 1 and
        // this -1 skips, and equal values always skip.
        if ((thisAdjustValue > lastAdjustValue) && (lastAdjustValue >= 0)) {
            feedback.setLastRegulatedSum(latestFeedBack.getRegulatedSum());
            feedback.setRegulatedSum(determineRegulatedSum(feedback, latestFeedBack, feedbackConfig));
            save(feedback);
            return;
        }
        if ((thisAdjustValue < lastAdjustValue) && (lastAdjustValue <= 0)) {
            feedback.setLastRegulatedSum(latestFeedBack.getRegulatedSum());
            feedback.setRegulatedSum(determineRegulatedSum(feedback, latestFeedBack, feedbackConfig));
            save(feedback);
            return;
        }

        log.error("skip save feed back, previous:{}, this:{}", latestFeedBack, feedback);
    }

    /**
     * Adds the current regulated value to the previous sum, falling back to the previous value
     * when that record has no sum, then clamps; e.g. 2 + 4 = 6 with feedbackMax 5 gives 5, and -2
     * + -2 = -4 with feedbackMin 3 or -3 gives -3.
     */
    private BigDecimal determineRegulatedSum(MedicateFeedback feedback, MedicateFeedback latestFeedBack,
                                     MedicateFeedbackConfig feedbackConfig) {
        BigDecimal current = feedback.getRegulatedValue();
        BigDecimal historySum = BigDecimal.ZERO;
        if (Objects.nonNull(latestFeedBack)) {
            historySum = Optional.ofNullable(latestFeedBack.getRegulatedSum()).orElse(latestFeedBack.getRegulatedValue());
        }
        double result = current.add(historySum).doubleValue();
        // Limits are truncated to int and taken as absolute values, so a feedbackMin of 3.7 clamps
        // negatives at -3; the two checks need opposite signs, so at most one applies.
        if (result < 0 && result < (-Math.abs(feedbackConfig.getFeedbackMin().intValue()))) {
            result = -Math.abs(feedbackConfig.getFeedbackMin().intValue());
        } if (result > 0 && result > Math.abs(feedbackConfig.getFeedbackMax().intValue())) {
            result = Math.abs(feedbackConfig.getFeedbackMax().intValue());
        }
        return BigDecimal.valueOf(result);
    }
}
