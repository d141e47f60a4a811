/*
 * Stores water-quality readings per product line and factor type and serves them to panels.
 * saveData replaces all readings of one product line and factor type with the request's time-value
 * entries inside a transaction. queryWaterQualityMonitor returns one line's readings as name-value
 * pairs. queryOutWaterAnalysis groups readings of several lines into one labelled, time-sorted
 * series per line, using FacilityService for the line names.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelWaterQualityMonitor;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.request.panelConf.WaterQualityMonitorSaveReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.mapper.PanelWaterQualityMonitorMapper;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelWaterQualityMonitorService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PanelWaterQualityMonitorServiceImpl
        extends ServiceImpl<PanelWaterQualityMonitorMapper, PanelWaterQualityMonitor>
        implements PanelWaterQualityMonitorService {
    @Resource
    private FacilityService facilityService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveData(WaterQualityMonitorSaveReq req) {
        // Deletion comes before the new rows are built and saved. Since both run in one
        // transaction, a failure in the batch save also restores the deleted readings.
        List<PanelWaterQualityMonitor> saveList = new ArrayList<>();
        // 先删除已有数据
        this.remove(Wrappers.<PanelWaterQualityMonitor>lambdaQuery()
                .eq(PanelWaterQualityMonitor::getFactorType, req.getFactorType())
                .eq(PanelWaterQualityMonitor::getProductLineId, req.getProductLineId()));

        req.getDataList().forEach(i -> {
            PanelWaterQualityMonitor dto = new PanelWaterQualityMonitor();
            // Fields the request shares by name with the entity are copied to every row, while
            // each entry's showName becomes the data time and its showValue the data value.
            BeanUtils.copyProperties(req, dto);
            dto.setDataTime(i.getShowName());
            dto.setDataVal(i.getShowValue());
            saveList.add(dto);
        });

        return this.saveBatch(saveList);
    }

    @Override
    public List<PanelKvDTO> queryWaterQualityMonitor(String productLineId, Integer factorType) {
        List<PanelKvDTO> list = new ArrayList<>();
        QueryWrapper<PanelWaterQualityMonitor> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelWaterQualityMonitor::getProductLineId, productLineId);
        queryWrapper.lambda().eq(PanelWaterQualityMonitor::getFactorType, factorType);
        List<PanelWaterQualityMonitor> dataList = list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            // The data time maps back to showName and the value to showValue, the reverse of
            // saveData. No ordering is applied, and null is returned when nothing matches.
            dataList.forEach(i -> list.add(PanelKvDTO.builder().showName(i.getDataTime()).showValue(i.getDataVal()).build()));
            return list;
        }
        return null;
    }

    @Override
    public List<OutWaterDataAnalysisRes> queryOutWaterAnalysis(Set<String> productLineIds, Integer factorType) {
        List<OutWaterDataAnalysisRes> dataList = new ArrayList<>();
        QueryWrapper<PanelWaterQualityMonitor> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().in(PanelWaterQualityMonitor::getProductLineId, productLineIds);
        queryWrapper.lambda().eq(PanelWaterQualityMonitor::getFactorType, factorType);
        List<PanelWaterQualityMonitor> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> productLineMap = facilityService.getProductLineMap();
            // Grouping by product line makes one series per line. The order of the series follows
            // the grouping map, not the order of the rows read.
            list.stream()
                    .collect(Collectors.groupingBy(PanelWaterQualityMonitor::getProductLineId))
                    .forEach((k, v) -> {
                        // A line without a name in the map is left out of the result altogether.
                        if (productLineMap.containsKey(k)) {
                            OutWaterDataAnalysisRes res = new OutWaterDataAnalysisRes();
                            res.setLegend(productLineMap.get(k));
                            List<DataListRes> l = new ArrayList<>();
                            v.forEach(i -> {
                                DataListRes re = new DataListRes();
                                re.setName(i.getDataTime());
                                re.setValue(i.getDataVal());
                                l.add(re);
                            });
                            // 按时间排序 升序
                            l.sort(Comparator.comparing(DataListRes::getName));
                            // The sort compares data times as strings, so it is chronological only
                            // when they share one fixed-width format. For example, 09:00 sorts
                            // before 10:00, but 9:00 would sort after it.
                            res.setDataList(l);
                            dataList.add(res);
                        }
                    });
        }
        // Returns an empty list, not null, when nothing matches.
        return dataList;
    }
}
