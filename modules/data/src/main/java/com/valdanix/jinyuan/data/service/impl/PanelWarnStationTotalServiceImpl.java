/*
 * Replaces and reads the set of name-value totals shown for one process unit. setWarnStationTotal
 * builds one row per request entry, deletes every existing row of that process unit and inserts
 * the new rows, all in one transaction. queryWarnStationTotal reads the rows back as name-value
 * pairs.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelWarnStationTotal;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.StationWarnTotalReq;
import com.valdanix.jinyuan.data.mapper.PanelWarnStationTotalMapper;
import com.valdanix.jinyuan.data.service.PanelWarnStationTotalService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PanelWarnStationTotalServiceImpl extends ServiceImpl<PanelWarnStationTotalMapper, PanelWarnStationTotal>
    implements PanelWarnStationTotalService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean setWarnStationTotal(StationWarnTotalReq req) {
        List<PanelWarnStationTotal> dataList = new ArrayList<>();
        req.getDataList().forEach(i -> {
            PanelWarnStationTotal dto = new PanelWarnStationTotal();
            // 拷贝属性
            BeanUtils.copyProperties(req, dto);
            // 设置其它属性
            dto.setShowName(i.getShowName());
            dto.setShowValue(i.getShowValue());
            dataList.add(dto);
        });

        // 清除已有数据
        this.remove(Wrappers.<PanelWarnStationTotal>lambdaQuery().eq(PanelWarnStationTotal::getProcessUnitId, req.getProcessUnitId()));
        return this.saveBatch(dataList);
    }

    @Override
    public List<PanelKvDTO> queryWarnStationTotal(String processUnitId) {
        List<PanelKvDTO> dataList = new ArrayList<>();
        List<PanelWarnStationTotal> list = this.list(Wrappers.<PanelWarnStationTotal>lambdaQuery().eq(PanelWarnStationTotal::getProcessUnitId, processUnitId));
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> dataList.add(PanelKvDTO.builder().showName(i.getShowName()).showValue(i.getShowValue()).build()));
            return dataList;
        }
        // Returns null rather than an empty list when the unit has no rows.
        return null;
    }
}
