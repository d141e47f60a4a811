/*
 * Keeps one introduction text per mine. Saving looks the row up by mineId and either updates its
 * text or inserts a new row for that mine, and reading returns the stored text.
 */
package com.valdanix.jinyuan.config.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.config.domain.MiniIntroduce;
import com.valdanix.jinyuan.config.dto.MineIntroduceSaveReqDTO;
import com.valdanix.jinyuan.config.mapper.MiniIntroduceMapper;
import com.valdanix.jinyuan.config.service.MiniIntroduceService;

import org.springframework.stereotype.Service;

/**
 * 矿区介绍: 每个矿区一条
 */
@Service
public class MiniIntroduceServiceImpl extends ServiceImpl<MiniIntroduceMapper, MiniIntroduce> implements MiniIntroduceService {

    @Override
    public Boolean saveOrUpdateData(MineIntroduceSaveReqDTO req) {
        MiniIntroduce entry = this.getOne(new LambdaQueryWrapper<MiniIntroduce>()
                .eq(MiniIntroduce::getMineId, req.getMineId()));
        if (entry == null) {
            // Only a new row takes mineId from the request; an existing row keeps its id and
            // mineId, and only its introduce text is replaced.
            entry = new MiniIntroduce();
            entry.setMineId(req.getMineId());
        }
        entry.setIntroduce(req.getIntroduce());
        return this.saveOrUpdate(entry);
    }

    @Override
    public String getDetail(String mineId) {
        MiniIntroduce entry = this.getOne(new LambdaQueryWrapper<MiniIntroduce>()
                .eq(MiniIntroduce::getMineId, mineId));
        // An unknown mineId returns null rather than an empty string.
        return entry == null ? null : entry.getIntroduce();
    }
}
