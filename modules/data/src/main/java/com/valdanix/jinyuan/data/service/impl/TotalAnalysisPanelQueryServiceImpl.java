/*
 * Builds the total-analysis panel responses from stored panel data. Most queries first turn the
 * date range into a section code via cockpitPanelQueryService, then use assemblyQuery to build a
 * PaneConfDataReq carrying the panel code and configuration way of a CockpitPanelEnum constant.
 * They read PanelData rows through panelDataService and copy values onto response fields by
 * matching each row's Chinese show name exactly. Rows whose names match no field are ignored, and
 * a later row with the same name overwrites an earlier one.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.BusinessDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.RunningDataRes;
import com.valdanix.jinyuan.data.enums.CockpitPanelEnum;
import com.valdanix.jinyuan.data.service.CockpitPanelQueryService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelDataService;
import com.valdanix.jinyuan.data.service.TotalAnalysisPanelQueryService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.stereotype.Service;

/**
 * 生产数据板块
 *
 */
@Slf4j
@Service
public class TotalAnalysisPanelQueryServiceImpl implements TotalAnalysisPanelQueryService {
    @Resource
    private CockpitPanelQueryService cockpitPanelQueryService;

    @Resource
    private PanelDataService panelDataService;

    @Resource
    private FacilityService facilityService;

    @Override
    public ProduceDataRes queryProduceData(String miningAreaId, String startDate, String endDate) {
        ProduceDataRes res = new ProduceDataRes();
        // A null section means the date range maps to no section; the method then returns an empty
        // ProduceDataRes without querying.
        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaDateMap(assemblyQuery(CockpitPanelEnum.PRODUCE_DATA, miningAreaId, section));
            if (Objects.nonNull(dataMap)) {
                // The map key is "miningAreaId,section". If the key is missing, an empty list is
                // used.
                List<PanelData> list = dataMap.getOrDefault(miningAreaId + "," + section, new ArrayList<>());
                // Values are copied as the stored strings, without any parsing.
                list.forEach(i -> {
                    if ("污水处理量".equals(i.getShowName())) {
                        res.setSewageTreatmentCapacity(i.getShowValue());
                    } else if ("吨水药耗".equals(i.getShowName())) {
                        res.setChemicalsConsumption(i.getShowValue());
                    }
                });
            }
        }
        return res;
    }

    @Override
    public List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String miningAreaId, Set<String> productLineIds, String startDate, String endDate) {
        List<OutWaterDataAnalysisRes> dataList = new ArrayList<>();
        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            assemblyQuery(CockpitPanelEnum.PRODUCE_DATA, miningAreaId, section);
        }
        // This request is built even when section is null, in which case its date span sign is
        // null.
        PaneConfDataReq req = assemblyQuery(CockpitPanelEnum.PRODUCE_LINE_ANALYSIS, miningAreaId, section);
        // Limits the panel data to the given product lines.
        req.setProductLineIds(productLineIds);
        List<PanelData> list = panelDataService.queryPanelDataByParams(req);
        if (CollUtil.isNotEmpty(list)) {
            Map<String, String> productLineMap = facilityService.getProductLineMap();
            // Each product line id becomes one series, holding every row for that line.
            list.stream().collect(Collectors.groupingBy(PanelData::getProductLineId)).forEach((k, v) -> {
                OutWaterDataAnalysisRes res = new OutWaterDataAnalysisRes();
                // Groups whose id is not in productLineMap are dropped, so only known product
                // lines appear; the map value becomes the legend.
                if (productLineMap.containsKey(k)) {
                    res.setLegend(productLineMap.get(k));
                    List<DataListRes> resList = new ArrayList<>();
                    v.forEach(i -> {
                        DataListRes rs = new DataListRes();
                        rs.setName(i.getShowName());
                        rs.setValue(i.getShowValue());
                        resList.add(rs);
                    });
                    res.setDataList(resList);
                    dataList.add(res);
                }

            });
        }
        return dataList;
    }

    @Override
    public RunningDataRes queryRunningData(Set<String> miningAreaIds, String startDate, String endDate) {
        RunningDataRes res = new RunningDataRes();
        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            // Only the first area the set yields is queried. The set must be non-empty, because
            // IterableUtils.first throws IndexOutOfBoundsException on an empty iterable.
            Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaDateMap(assemblyQuery(CockpitPanelEnum.RUNNING_DATA, IterableUtils.first(miningAreaIds), section));
            if (Objects.nonNull(dataMap)) {
                // If the key for this area and section is missing, an empty list is used.
                List<PanelData> list = dataMap.getOrDefault(IterableUtils.first(miningAreaIds) + "," + section, new ArrayList<>());
                list.forEach(i -> {
                    if ("设备故障率".equals(i.getShowName())) {
                        // A null value stays null, and a non-numeric value throws
                        // NumberFormatException. The count fields use Integer.valueOf, so a stored
                        // "3.0" would throw while "3" parses.
                        res.setErrorRate(Objects.nonNull(i.getShowValue()) ? Double.valueOf(i.getShowValue()) : null);
                    } else if ("设备故障数量".equals(i.getShowName())) {
                        res.setErrorNum(Objects.nonNull(i.getShowValue()) ? Integer.valueOf(i.getShowValue()) : null);
                    } else if ("设备离线率".equals(i.getShowName())) {
                        res.setOfflineRate(Objects.nonNull(i.getShowValue()) ? Double.valueOf(i.getShowValue()) : null);
                    } else if ("设备离线数量".equals(i.getShowName())) {
                        res.setOfflineNum(Objects.nonNull(i.getShowValue()) ? Integer.valueOf(i.getShowValue()) : null);
                    }
                });
            }
        }
        return res;
    }

    @Override
    public BusinessDataRes queryBusinessData(Set<String> miningAreaIds) {
        BusinessDataRes res = new BusinessDataRes();
        // Business data has no date section. It is read with a null section through the map keyed
        // by mining area id alone, not by "miningAreaId,section".
        Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaMap(assemblyQuery(CockpitPanelEnum.BUSINESS_DATA, IterableUtils.first(miningAreaIds), null));
        if (Objects.nonNull(dataMap)) {
            List<PanelData> list = dataMap.getOrDefault(IterableUtils.first(miningAreaIds), new ArrayList<>());
            list.forEach(i -> {
                // The value is parsed before the name is checked, so a non-numeric value throws
                // even on a row whose name matches no field.
                Double num = Objects.nonNull(i.getShowValue()) ? Double.valueOf(i.getShowValue()) : null;
                if ("pac药剂库存数量".equals(i.getShowName())) {
                    res.setPacStoreNum(num);
                } else if ("当月pac采购数量".equals(i.getShowName())) {
                    res.setPacPurchaseNum(num);
                } else if ("当月pac入库数量".equals(i.getShowName())) {
                    res.setPacInStoreNum(num);
                } else if ("pam药剂库存数量".equals(i.getShowName())) {
                    res.setPamStoreNum(num);
                } else if ("当月pam采购数量".equals(i.getShowName())) {
                    res.setPamPurchaseNum(num);
                } else if ("当月pam入库数量".equals(i.getShowName())) {
                    res.setPamInStoreNum(num);
                }
            });
        }
        return res;
    }

    /**
     * 组装查询条件
     */
    private PaneConfDataReq assemblyQuery(CockpitPanelEnum panelEnum, String miningAreaId, Integer section) {
        // The request always carries a one-element area set. The section is passed through
        // unchanged, including null.
        PaneConfDataReq req = new PaneConfDataReq();
        Set<String> miningAreas = new HashSet<>();
        miningAreas.add(miningAreaId);
        req.setMiningAreaIds(miningAreas);
        req.setDateSpanSign(section);
        req.setConfWay(panelEnum.confWayEnum.type);
        req.setPanelCode(panelEnum.panelCode);
        return req;
    }

}
