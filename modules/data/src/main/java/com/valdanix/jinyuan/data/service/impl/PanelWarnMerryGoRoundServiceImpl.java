/*
 * Stores and reads the scrolling warning text rows of a cockpit panel, each row tied to a mining
 * area and holding a description. saveData creates a row or edits an existing one, and the two
 * query methods read all rows of one mining area into different response shapes. Deletion is by
 * id, and all persistence goes through the inherited MyBatis-Plus service methods, with no state
 * kept in this class.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelWarnMerryGoRound;
import com.valdanix.jinyuan.data.dto.request.panelConf.WarnMerryGoRoundSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarnMerryGoRoundRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.WarningRecordRes;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.mapper.PanelWarnMerryGoRoundMapper;
import com.valdanix.jinyuan.data.service.PanelWarnMerryGoRoundService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PanelWarnMerryGoRoundServiceImpl extends ServiceImpl<PanelWarnMerryGoRoundMapper,PanelWarnMerryGoRound> implements PanelWarnMerryGoRoundService {
    @Override
    public Boolean saveData(WarnMerryGoRoundSaveReq req) {
        // A fresh entity is used only for inserts; when an id is given it is replaced by the
        // stored row, so fields this method does not set keep their stored values.
        PanelWarnMerryGoRound dto = new PanelWarnMerryGoRound();
        if (Objects.nonNull(req.getId())) {
            dto = getById(req.getId());
            if (Objects.isNull(dto)) {
                // An id that matches no row fails with DATA_EMPTY instead of inserting a new row.
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
        } else {
            // 新增
            dto.setMiningAreaId(req.getMiningAreaId());
        }
        // The description is written on both paths, while the mining area is set only on insert,
        // so an edit cannot move a row to another mining area.
        dto.setDescription(req.getDescription());
        return this.saveOrUpdate(dto);
    }

    @Override
    public List<WarnMerryGoRoundRes> queryWarnMerryGoRound(String miningAreaId) {
        List<WarnMerryGoRoundRes> list = new ArrayList<>();
        QueryWrapper<PanelWarnMerryGoRound> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelWarnMerryGoRound::getMiningAreaId,miningAreaId);
        List<PanelWarnMerryGoRound> dataList = list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.forEach(i -> {
                WarnMerryGoRoundRes res = new WarnMerryGoRoundRes();
                BeanUtils.copyProperties(i,res);
                list.add(res);
            });
            // Every matched row is copied by same-named properties into a response; callers get
            // null, not an empty list, when the mining area has no rows.
            return list;
        }
        return null;
    }

    @Override
    public Boolean deleteWarnMerryGoRound(Long id) {
        return this.removeById(id);
    }

    @Override
    public List<WarningRecordRes> queryRealWarn(String miningAreaId) {
        // Unlike queryWarnMerryGoRound, this returns an empty list when nothing matches, and each
        // entry carries only the description.
        List<WarningRecordRes> dataList = new ArrayList<>();
        QueryWrapper<PanelWarnMerryGoRound> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelWarnMerryGoRound::getMiningAreaId,miningAreaId);
        List<PanelWarnMerryGoRound> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                WarningRecordRes res = new WarningRecordRes();
                res.setDescription(i.getDescription());
                dataList.add(res);
            });
        }
        return dataList;
    }
}
