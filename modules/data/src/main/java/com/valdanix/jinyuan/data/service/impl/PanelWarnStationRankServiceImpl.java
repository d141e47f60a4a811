/*
 * Maintains a per-mining-area ranking of process units for a warning panel, each row holding a
 * process unit, a rank order and a value to show. saveData first calls checkRepeat, which rejects
 * a process unit already held by another row, and then inserts or edits. queryWarnStationRank by
 * mining area returns rows sorted by rank with unit names resolved. The overload taking a set
 * turns rows of the given units into name-value pairs. Names come from the process unit map of
 * FacilityService.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelWarnStationRank;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnRankSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.StationWarnRankListRes;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.mapper.PanelWarnStationRankMapper;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelWarnStationRankService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class PanelWarnStationRankServiceImpl extends ServiceImpl<PanelWarnStationRankMapper,PanelWarnStationRank> implements PanelWarnStationRankService {
    @Resource
    private FacilityService facilityService;

    @Override
    public Boolean saveData(StationWarnRankSaveReq req) {
        //处理单元不可重复
        checkRepeat(req.getId(),req.getProcessUnitId());

        // The duplicate check runs before the row is loaded, so it also rejects an edit that moves
        // this row onto a unit held by another row, and an unknown id fails with DATA_EMPTY only
        // after that check passes.
        PanelWarnStationRank dto = new PanelWarnStationRank();
        if (Objects.nonNull(req.getId())) {
            dto = getById(req.getId());
            if (Objects.isNull(dto)) {
                throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
            }
        } else {
            // 新增
            dto.setMiningAreaId(req.getMiningAreaId());
        }
        // Process unit, rank order and show value are written on both paths, while the mining area
        // is set only on insert.
        dto.setProcessUnitId(req.getProcessUnitId());
        dto.setRankOrder(req.getRankOrder());
        dto.setShowValue(req.getShowValue());
        return this.saveOrUpdate(dto);
    }

    @Override
    public List<StationWarnRankListRes> queryWarnStationRank(String miningAreaId) {
        List<StationWarnRankListRes> dataList = new ArrayList<>();
        // The name map is fetched even when no row matches, unlike the other queries in this
        // class.
        Map<String, String> processUnitMap = facilityService.getProcessUnitMap();

        QueryWrapper<PanelWarnStationRank> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelWarnStationRank::getMiningAreaId,miningAreaId);
        // Rows are ordered by rankOrder ascending, so rank 1 comes before rank 2. Null is returned
        // when the mining area has no rows.
        queryWrapper.lambda().orderByAsc(PanelWarnStationRank::getRankOrder);

        List<PanelWarnStationRank> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                StationWarnRankListRes res = new StationWarnRankListRes();
                BeanUtils.copyProperties(i,res);
                if (processUnitMap.containsKey(i.getProcessUnitId())) {
                    res.setProcessUnitName(processUnitMap.get(i.getProcessUnitId()));
                }
                dataList.add(res);
            });
            return dataList;
        }
        return null;
    }

    @Override
    public Boolean deleteWarnStationRank(Long id) {
        return this.removeById(id);
    }

    @Override
    public List<DataListRes> queryWarnStationRank(Set<String> processUnitIds) {
        List<DataListRes> dataList = new ArrayList<>();
        QueryWrapper<PanelWarnStationRank> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().in(PanelWarnStationRank::getProcessUnitId,processUnitIds);
        List<PanelWarnStationRank> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap();
            list.forEach(i -> {
                DataListRes res = new DataListRes();
                // A row whose unit has no name in the map is dropped entirely, so the result can
                // be shorter than the rows read. The result is an empty list, not null, when
                // nothing matches.
                if (processUnitMap.containsKey(i.getProcessUnitId())) {
                    res.setName(processUnitMap.get(i.getProcessUnitId()));
                    res.setValue(i.getShowValue());
                    dataList.add(res);
                }
            });
        }
        return dataList;
    }

    /**
     * 处理单元不可重复
     *
     * @param id
     * @param processUnitId
     */
    private void checkRepeat(Long id, String processUnitId) {
        QueryWrapper<PanelWarnStationRank> queryWrapper = new QueryWrapper<>();
        // The check is on the process unit alone across all mining areas, so a unit ranked in one
        // area cannot be ranked in another.
        queryWrapper.lambda().eq(PanelWarnStationRank::getProcessUnitId, processUnitId);
        if (Objects.nonNull(id)) {
            // On edit the row itself is excluded, so saving a row with its own unit unchanged does
            // not count as a repeat.
            queryWrapper.lambda().ne(PanelWarnStationRank::getId, id);
        }
        long num = count(queryWrapper);
        // Any count above Constants.ZERO throws PROCESS_UNIT_EXIST.
        if (num > Constants.ZERO.intValue()) {
            throw new UnifiedException(UnifiedExceptionEnum.PROCESS_UNIT_EXIST);
        }
    }
}
