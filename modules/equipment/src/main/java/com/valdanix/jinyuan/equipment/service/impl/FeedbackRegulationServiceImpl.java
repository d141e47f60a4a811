/*
 * Keeps one feedback regulation percentage per product line. Both read and save use the first row
 * found for the line. Reading returns that row's percentage, or null when there is none. Saving
 * overwrites that row, or inserts a new one if none exists, and records the saving staff member's
 * name.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.equipment.domain.FeedbackRegulation;
import com.valdanix.jinyuan.equipment.dto.request.FeedbackRegulationSaveReq;
import com.valdanix.jinyuan.equipment.mapper.FeedbackRegulationMapper;
import com.valdanix.jinyuan.equipment.service.FeedbackRegulationService;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class FeedbackRegulationServiceImpl extends ServiceImpl<FeedbackRegulationMapper, FeedbackRegulation>
        implements FeedbackRegulationService {

    @Override
    public Double getPercentage(String productLineId) {
        // Adding limit 1 stops getOne from throwing when a line has several rows, so the first row
        // returned is used. A missing row gives null, not a default value.
        FeedbackRegulation regulation = getOne(Wrappers.<FeedbackRegulation>lambdaQuery()
                .eq(FeedbackRegulation::getProductLineId, productLineId).last("limit 1"));
        return Objects.isNull(regulation) ? null : regulation.getPercentage();
    }

    @Override
    public Boolean save(FeedbackRegulationSaveReq req, UserStaffDetailDTO userInfo) {
        // Looking up the existing row first makes save an upsert keyed by product line. A found
        // row keeps its id, so saveOrUpdate updates it. A new object has no id, so it is inserted.
        FeedbackRegulation regulation = getOne(Wrappers.<FeedbackRegulation>lambdaQuery()
                .eq(FeedbackRegulation::getProductLineId, req.getProductLineId()).last("limit 1"));
        if (Objects.isNull(regulation)) {
            regulation = new FeedbackRegulation();
        }
        regulation.setMiningAreaId(req.getMiningAreaId());
        regulation.setProductLineId(req.getProductLineId());
        regulation.setPercentage(req.getPercentage());
        // A null userInfo throws at this point, before anything is written. Only the staff name is
        // stored as the updating user.
        regulation.setUpdateUser(userInfo.getStaffName());
        return saveOrUpdate(regulation);
    }
}
