/*
 * Reads cockpit panel rows through the injected PanelDataService and reshapes them into the values
 * the monitor screens show. Each method takes a CockpitPanelEnum entry and builds a
 * PaneConfDataReq from its panel code and configuration way, plus the requested mining area and/or
 * product line. It then picks rows out by their show name. The in/out water query reuses one
 * request for two panel codes. The two prediction queries fold name/value rows into one or more
 * DTOs, one per comma-separated name. No state is kept between calls apart from the injected
 * service.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.JkInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionControlResDTO;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.DosingPredictionRecordResDTO;
import com.valdanix.jinyuan.data.enums.CockpitPanelEnum;
import com.valdanix.jinyuan.data.service.MonitorService;
import com.valdanix.jinyuan.data.service.MonitorWarnPanelQueryService;
import com.valdanix.jinyuan.data.service.PanelDataService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class MonitorWarnPanelQueryServiceImpl implements MonitorWarnPanelQueryService, MonitorService {
    @Resource
    private PanelDataService panelDataService;

    /**
     * Returns the show value of the first row stored under the given area for the
     * MINING_AREA_INTRODUCE panel. It returns null when the service hands back a null map or the
     * area has no rows; the service returns a null map when the panel's configuration way is not
     * MINING_AREA or nothing matched.
     */
    @Override
    public String queryMiningAreaIntroduce(String miningAreaId) {
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.MINING_AREA_INTRODUCE;
        Set<String> miningAreaIds = new HashSet<>();
        miningAreaIds.add(miningAreaId);
        Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaMap(PaneConfDataReq.builder().confWay(cockpitPageSignEnum.confWayEnum.type).panelCode(cockpitPageSignEnum.panelCode).miningAreaIds(miningAreaIds).build());
        if (Objects.nonNull(dataMap) && CollUtil.isNotEmpty(dataMap.get(miningAreaId))) {
            // No ordering is applied to the query, so when several rows exist for the area, the
            // one returned depends on the order the database gives back.
            return IterableUtils.first(dataMap.get(miningAreaId)).getShowValue();
        }
        return null;
    }

    /**
     * Always returns a response with its time set. The inlet fields come from the FACT_IN_WATER
     * panel and the outlet fields from FACT_OUT_WATER. Any show name missing from the stored rows
     * leaves its field null.
     */
    @Override
    public JkInoutWaterRealRes queryInoutWaterReal(String miningAreaId, String productLineId) {
        JkInoutWaterRealRes res = new JkInoutWaterRealRes();

        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.FACT_IN_WATER;
        Set<String> productLineSet = new HashSet<>();
        Set<String> miningAreaSet = new HashSet<>();
        productLineSet.add(productLineId);
        miningAreaSet.add(miningAreaId);
        PaneConfDataReq req = new PaneConfDataReq();
        req.setMiningAreaIds(miningAreaSet);
        req.setProductLineIds(productLineSet);
        req.setConfWay(cockpitPageSignEnum.confWayEnum.type);
        req.setPanelCode(cockpitPageSignEnum.panelCode);
        // The service groups rows by "miningAreaId,productLineId" only when the configuration way
        // is MINING_AREA_PRODUCT_LINE; otherwise it returns null and all inlet fields stay null.
        Map<String, List<PanelData>> dataMap = panelDataService.queryDataByMiningAreaProductLineMap(req);
        if (Objects.nonNull(dataMap)) {
            // map keys are "miningAreaId,productLineId"
            List<PanelData> panelDataList = dataMap.get(miningAreaId+","+productLineId);
            if (CollUtil.isNotEmpty(panelDataList)) {
                // When two rows share a show name, the first one in list order is kept. For
                // example, rows valued 10 and then 12 for the same name give 10.
                Map<String, String> map = panelDataList.stream()
                        .collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1,e2) -> e1));
                res.setInFlow(map.get("进水流量"));
                res.setInTempter(map.get("进水温度"));
                res.setInSs(map.get("进水SS"));
                res.setInLevel(map.get("进水液位"));
                res.setInPh(map.get("进水pH"));
                res.setInTur(map.get("进水浊度"));
            }
        }

        CockpitPanelEnum outCockpitPageSignEnum = CockpitPanelEnum.FACT_OUT_WATER;
        // The same request object is reused, so only the panel code changes. The configuration way
        // and both id filters stay as they were set from FACT_IN_WATER.
        req.setPanelCode(outCockpitPageSignEnum.panelCode);
        Map<String, List<PanelData>> outDataMap = panelDataService.queryDataByMiningAreaProductLineMap(req);
        if (Objects.nonNull(outDataMap)) {
            List<PanelData> panelDataList = outDataMap.get(miningAreaId+","+productLineId);
            if (CollUtil.isNotEmpty(panelDataList)) {
                Map<String, String> map = panelDataList.stream()
                        .collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1,e2) -> e1));
                res.setOutFlow(map.get("出水流量"));
                res.setOutTempter(map.get("出水温度"));
                res.setOutSs(map.get("出水SS"));
                res.setOutLevel(map.get("出水液位"));
                res.setOutPh(map.get("出水pH"));
                res.setOutTur(map.get("出水浊度"));
            }
        }
        // Stamped with the server time when the response is built, not with any time taken from
        // the stored rows.
        res.setDataTime(LocalDateTime.now());

        return res;
    }

    /**
     * Filters by product line only, with no mining area, on the OUT_WATER_QUALITY_PREDICT panel.
     * Returns an empty list, never null, when no rows match.
     */
    @Override
    public List<DosingPredictionRecordResDTO> latestPredictionRecord(String productLineId) {
        List<DosingPredictionRecordResDTO> dataList = new ArrayList<>();
        PaneConfDataReq req = new PaneConfDataReq();

        CockpitPanelEnum outCockpitPageSignEnum = CockpitPanelEnum.OUT_WATER_QUALITY_PREDICT;
        req.setPanelCode(outCockpitPageSignEnum.panelCode);
        req.setConfWay(outCockpitPageSignEnum.confWayEnum.type);
        Set<String> productLineSet = new HashSet<>();
        productLineSet.add(productLineId);
        req.setProductLineIds(productLineSet);
        List<PanelData> list = panelDataService.queryPanelDataByParams(req);
        if (CollUtil.isNotEmpty(list)) {
            // single-element holders so the lambda below can assign them
            final String[] processingUnitName = {null};
            final String[] outSsProposal = {null};
            final String[] outZdProposal = {null};
            final String[] predictionTime = {null};
            // Each matching row overwrites its holder, so with duplicate show names the last row
            // in list order wins. This is the opposite of the first-wins merge used for the in/out
            // water values.
            list.forEach(i -> {
                if (i.getShowName().equals("出水SS")) {
                    outSsProposal[0] = i.getShowValue();
                } else if (i.getShowName().equals("出水浊度")) {
                    outZdProposal[0] = i.getShowValue();
                } else if (i.getShowName().equals("预测时间")) {
                    predictionTime[0] = i.getShowValue();
                } else if (i.getShowName().equals("水处理单元名称")) {
                    processingUnitName[0] = i.getShowValue();
                }
            });

            // a comma-separated unit name yields one record per unit
            if (StringUtils.isNotBlank(processingUnitName[0]) && processingUnitName[0].contains(",")) {
                // For example, "U1,U2" gives two records that share the same prediction time and
                // SS/turbidity proposals. String.split drops trailing empty parts, so "U1,U2,"
                // also gives two; "U1,,U2" gives an empty middle name.
                List<String> processingUnitNameList = Arrays.asList(processingUnitName[0].split(","));
                processingUnitNameList.forEach(i -> {
                    DosingPredictionRecordResDTO dto = new DosingPredictionRecordResDTO();
                    dto.setPredictionTime(predictionTime[0]);
                    dto.setOutSsProposal(outSsProposal[0]);
                    dto.setOutZdProposal(outZdProposal[0]);
                    dto.setProcessingUnitName(i);
                    dataList.add(dto);
                });
            } else {
                // Also reached when no row carried a unit name. Any non-empty row list therefore
                // yields at least one record, even if none of the four show names matched and all
                // its fields are null.
                DosingPredictionRecordResDTO dto = new DosingPredictionRecordResDTO();
                dto.setPredictionTime(predictionTime[0]);
                dto.setOutSsProposal(outSsProposal[0]);
                dto.setOutZdProposal(outZdProposal[0]);
                dto.setProcessingUnitName(processingUnitName[0]);
                dataList.add(dto);
            }
        }
        return dataList;
    }

    /**
     * Works like latestPredictionRecord but reads the MEDICAL_MODEL panel and builds dosing-pump
     * entries. Returns an empty list when no rows match.
     */
    @Override
    public List<DosingPredictionControlResDTO> queryDosageModel(String productLineId) {
        List<DosingPredictionControlResDTO> dataList = new ArrayList<>();
        PaneConfDataReq req = new PaneConfDataReq();

        CockpitPanelEnum outCockpitPageSignEnum = CockpitPanelEnum.MEDICAL_MODEL;
        req.setPanelCode(outCockpitPageSignEnum.panelCode);
        req.setConfWay(outCockpitPageSignEnum.confWayEnum.type);
        Set<String> productLineSet = new HashSet<>();
        productLineSet.add(productLineId);
        req.setProductLineIds(productLineSet);
        List<PanelData> list = panelDataService.queryPanelDataByParams(req);
        if (CollUtil.isNotEmpty(list)) {
            final String[] pumpName = {null};
            final String[] adjustedFlow = {null};
            final String[] adjustedHz = {null};
            final String[] time = {null};
            // As above, the last row with a given show name wins.
            list.forEach(i -> {
                if (i.getShowName().equals("调整加药量")) {
                    adjustedFlow[0] = i.getShowValue();
                } else if (i.getShowName().equals("频率")) {
                    adjustedHz[0] = i.getShowValue();
                } else if (i.getShowName().equals("建议时间")) {
                    time[0] = i.getShowValue();
                } else if (i.getShowName().equals("加药泵名称")) {
                    pumpName[0] = i.getShowValue();
                }
            });

            // a comma-separated pump name yields one entry per pump
            if (StringUtils.isNotBlank(pumpName[0]) && pumpName[0].contains(",")) {
                // For example, "P1,P2" yields two entries with the same time, flow and frequency,
                // each carrying one pump name.
                List<String> pumpNameList = Arrays.asList(pumpName[0].split(","));
                pumpNameList.forEach(i -> {
                    DosingPredictionControlResDTO dto = new DosingPredictionControlResDTO();
                    dto.setTime(time[0]);
                    dto.setAdjustedFlow(adjustedFlow[0]);
                    dto.setAdjustedHz(adjustedHz[0]);
                    dto.setDosingPumpName(i);
                    dataList.add(dto);
                });
            } else {
                // A null, blank or single pump name gives exactly one entry carrying that name as
                // is.
                DosingPredictionControlResDTO dto = new DosingPredictionControlResDTO();
                dto.setTime(time[0]);
                dto.setAdjustedFlow(adjustedFlow[0]);
                dto.setAdjustedHz(adjustedHz[0]);
                dto.setDosingPumpName(pumpName[0]);
                dataList.add(dto);
            }
        }
        return dataList;
    }
}
