/*
 * MyBatis-Plus service over PanelData rows. It replaces a panel's stored rows for a scope and
 * reads them back, either as a list or grouped into maps. saveData and queryPanelConf narrow by
 * single scope values through assemblyQuery. The map queries go through queryPanelDataByParams,
 * which filters by panel code and configuration way plus optional id sets. Each map method first
 * checks that the request's configuration way matches the grouping it builds, and returns null
 * when it does not or when no rows match.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelConfReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelDataSaveReq;
import com.valdanix.jinyuan.data.dto.response.panelConf.PanelDataRes;
import com.valdanix.jinyuan.data.enums.ConfWayEnum;
import com.valdanix.jinyuan.data.mapper.PanelDataMapper;
import com.valdanix.jinyuan.data.service.PanelDataService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PanelDataServiceImpl extends ServiceImpl<PanelDataMapper, PanelData> implements PanelDataService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean saveData(PanelDataSaveReq req) {
        List<PanelData> dataList = new ArrayList<>();

        req.getDataList().forEach(i -> {
            PanelData dto = new PanelData();
            // Copies the scope properties whose names and types match from the request onto each
            // row; show name and value are then set from the item.
            BeanUtils.copyProperties(req, dto);
            dto.setShowName(i.getShowName());
            dto.setShowValue(i.getShowValue());
            dataList.add(dto);
        });

        // replace the existing rows that match the same panel and scope
        QueryWrapper<PanelData> queryWrapper = new QueryWrapper<>();
        // The delete does not filter on configuration way, and blank or null scope values add no
        // condition. If only the panel code is set, every row with that panel code is removed.
        queryWrapper.lambda().eq(PanelData::getPanelCode, req.getPanelCode());
        assemblyQuery(queryWrapper,req.getMiningAreaId(),req.getProductLineId(),req.getDateSpanSign(),req.getFunctionType());

        this.remove(queryWrapper);

        return saveBatch(dataList);
    }

    @Override
    public List<PanelDataRes> queryPanelConf(PanelConfReq req) {
        List<PanelDataRes> dataList = new ArrayList<>();

        QueryWrapper<PanelData> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelData::getPanelCode, req.getPanelCode());
        queryWrapper.lambda().eq(PanelData::getConfWay, req.getConfWay());
        assemblyQuery(queryWrapper,req.getMiningAreaId(),req.getProductLineId(),req.getDateSpanSign(),req.getFunctionType());

        List<PanelData> list = list(queryWrapper);

        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                PanelDataRes res = new PanelDataRes();
                BeanUtils.copyProperties(i, res);
                dataList.add(res);
            });
        }

        return dataList;
    }

    @Override
    public List<PanelData> queryPanelDataByParams(PaneConfDataReq req) {
        QueryWrapper<PanelData> queryWrapper = new QueryWrapper<>();
        queryWrapper.lambda().eq(PanelData::getPanelCode, req.getPanelCode());
        queryWrapper.lambda().eq(PanelData::getConfWay, req.getConfWay());
        // A null or empty id set adds no filter, so it widens the match rather than excluding
        // everything.
        if (CollUtil.isNotEmpty(req.getMiningAreaIds())) {
            queryWrapper.lambda().in(PanelData::getMiningAreaId,req.getMiningAreaIds());
        }
        if (CollUtil.isNotEmpty(req.getProductLineIds())) {
            queryWrapper.lambda().in(PanelData::getProductLineId,req.getProductLineIds());
        }
        if (Objects.nonNull(req.getDateSpanSign())) {
            queryWrapper.lambda().eq(PanelData::getDateSpanSign,req.getDateSpanSign());
        }
        if (Objects.nonNull(req.getFunctionType())) {
            queryWrapper.lambda().eq(PanelData::getFunctionType,req.getFunctionType());
        }
        return queryDataList(queryWrapper);
    }

    @Override
    public Map<String, String> queryPanelKv(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.KV.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1, e2) -> e2));
            }
        }

        return null;
    }

    @Override
    public Map<String, String> queryPanelDate(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.DATE.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1, e2) -> e2));
            }
        }

        return null;
    }

    @Override
    public Map<String, List<PanelData>> queryPanelDataMiningAreaMap(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.MINING_AREA.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.groupingBy(PanelData::getMiningAreaId));
            }
        }

        return null;
    }

    @Override
    public Map<String, List<PanelData>> queryPanelDataMiningAreaDateMap(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.MINING_AREA_DATE.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.groupingBy(e -> e.getMiningAreaId()+","+e.getDateSpanSign()));
            }
        }

        return null;
    }

    @Override
    public Map<String, List<PanelData>> queryDataByMiningAreaProductLineMap(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.MINING_AREA_PRODUCT_LINE.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.groupingBy(e -> e.getMiningAreaId()+","+e.getProductLineId()));
            }
        }

        return null;
    }

    @Override
    public Map<Integer, List<PanelData>> queryDataByMiningAreaProductLineInOutMap(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.MINING_AREA_PRODUCT_LINE_INOUT.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.groupingBy(PanelData::getFunctionType));
            }
        }

        return null;
    }

    @Override
    public Map<String, List<PanelData>> queryDataByMiningAreaProductLineDateMap(PaneConfDataReq req) {
        if (req.getConfWay().equals(ConfWayEnum.MINING_AREA_PRODUCT_LINE_DATE.type)) {
            List<PanelData> dataList = queryPanelDataByParams(req);

            if (CollUtil.isNotEmpty(dataList)) {
                return dataList.stream()
                        .collect(Collectors.groupingBy(e -> e.getMiningAreaId()+","+e.getProductLineId()+"_"+e.getDateSpanSign()));
            }
        }

        return null;
    }

    private List<PanelData> queryDataList(QueryWrapper<PanelData> queryWrapper) {
        return list(queryWrapper);
    }

    // adds an equality condition for each scope value that is present
    private void assemblyQuery(QueryWrapper<PanelData> queryWrapper,String miningAreaId,String productLineId,Integer dateSpanSign,Integer functionType) {
        // isNotBlank treats empty and whitespace-only strings like null, so those values add no
        // condition either.
        if (StringUtils.isNotBlank(miningAreaId)) {
            queryWrapper.lambda().eq(PanelData::getMiningAreaId, miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)) {
            queryWrapper.lambda().eq(PanelData::getProductLineId, productLineId);
        }
        if (Objects.nonNull(dateSpanSign)) {
            queryWrapper.lambda().eq(PanelData::getDateSpanSign, dateSpanSign);
        }
        if (Objects.nonNull(functionType)) {
            queryWrapper.lambda().eq(PanelData::getFunctionType, functionType);
        }
    }
}
