/*
 * Builds the cockpit dashboard panel responses from preconfigured panel data. Each query picks a
 * CockpitPanelEnum constant and puts its panel code and configuration way into a PaneConfDataReq.
 * It then asks PanelDataService for either a name-to-value map or PanelData rows keyed by mining
 * area or by in/out type. Values under known Chinese display names are copied into typed response
 * fields, while list panels pass the name/value pairs through; FacilityService turns mining area
 * ids into names and CockpitService adds rates to the in/out water lists. Date-ranged queries
 * first call getDateSection, and when it yields null they skip the query and return an empty
 * result.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitBasicInfoRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutRealDataRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpitPanel.PatrolTotalDTO;
import com.valdanix.jinyuan.data.enums.CockpitPageSignEnum;
import com.valdanix.jinyuan.data.enums.CockpitPanelEnum;
import com.valdanix.jinyuan.data.enums.DateSpanEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.service.CockpitPanelQueryService;
import com.valdanix.jinyuan.data.service.CockpitService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.PanelDataService;
import com.valdanix.jinyuan.data.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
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
 * @className: CockpitPanelQueryServiceImpl
 */
@Slf4j
@Service
public class CockpitPanelQueryServiceImpl implements CockpitPanelQueryService {

    /**
     * Source of every panel value here; each query reads through one of its query methods with a
     * request built from a CockpitPanelEnum constant.
     */
    @Resource
    private PanelDataService panelDataService;

    /**
     * Used only by queryInoutWaterReal, to add rates once the inflow and outflow lists are both
     * complete.
     */
    @Resource
    private CockpitService cockpitService;

    /**
     * Provides the mining area id-to-name map that turns raw ids into display names in the warning
     * totals and the running standing book rows.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * 获取时间跨度符
     *
     * @param startDate 开始时间
     * @param endDate   结束时间
     * @return 时间跨度符
     */
    @Override
    public Integer getDateSection(String startDate, String endDate) {
        // Both strings are parsed with Constants.DTF; an unparseable or null string ends in the
        // catch block, which logs and returns null, and every caller then skips its query.
        try {
            // 跨度
            LocalDate sTime = LocalDate.parse(startDate, Constants.DTF);
            LocalDate eTime = LocalDate.parse(endDate, Constants.DTF);
            // Span in whole days from start to end, so equal dates give 0 and map to TODAY.
            long day = eTime.toEpochDay() - sTime.toEpochDay();
            // 跨度获取
            if (day == 0) {
                return DateSpanEnum.TODAY.getValue();
            } else {
                // 今日以前七日跨度
                if (day > 7) {
                    // Anything over a week is served from the thirty-day data, e.g. two dates 14
                    // days apart give 14; a difference of 8 already counts.
                    return DateSpanEnum.THIRTY.getValue();
                }
                // Every other non-zero difference, including exactly 7, takes the seven-day span.
                return DateSpanEnum.SEVEN.getValue();
            }
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }

    /**
     * 关键指标
     *
     * @param startDate      开始时间
     * @param endDate        结束时间
     * @param miningAreaIds  矿区id
     * @return 关键指标
     */
    @Override
    public CockpitKpiRes queryKeyIndicators(String startDate, String endDate,
                                            Set<String> miningAreaIds) {
        // 返回值
        CockpitKpiRes res = new CockpitKpiRes();
        // 获取时间段跨度值
        Integer dateSection = getDateSection(startDate, endDate);
        // 存在时间跨度
        if (Objects.nonNull(dateSection)) {
            // The key indicator panel is looked up by panel code, configuration way and date span.
            PaneConfDataReq req = new PaneConfDataReq();
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.KEY_INDICATORS;
            req.setConfWay(cockpitPageSignEnum.confWayEnum.type);
            req.setPanelCode(cockpitPageSignEnum.panelCode);
            req.setDateSpanSign(dateSection);
            // 数据查询
            Map<String, String> dataMap = panelDataService.queryPanelDate(req);
            // A null map leaves all three fields null, and a name missing from the map leaves just
            // its field null, since Map.get returns null.
            if (Objects.nonNull(dataMap)) {
                res.setWaterTreatmentCapacity(dataMap.get("污水处理量"));
                res.setPacDosage(dataMap.get("PAC加药量"));
                res.setPamDosage(dataMap.get("PAM加药量"));
            }
        }
        // The response is never null, even when no date span could be derived.
        return res;
    }

    /**
     * 进出水数据
     *
     * @param miningAreaId 矿区id
     * @param productLineId 生产线id
     * @return 进出水数据
     */
    @Override
    public CockpitInoutWaterRealRes queryInoutWaterReal(String miningAreaId, String productLineId) {
        // The result always holds an inflow entry followed by an outflow entry, and either may
        // carry an empty list when the service returns no rows.
        CockpitInoutWaterRealRes res = new CockpitInoutWaterRealRes();
        // 查询参数
        Set<String> miningAreaSet = new HashSet<>();
        Set<String> productLineSet = new HashSet<>();
        // 计算数据
        List<DataListRes> inList = new ArrayList<>();
        List<DataListRes> outList = new ArrayList<>();
        // 返回数据
        List<CockpitInoutRealDataRes> dataList = new ArrayList<>();

        // 进水数据
        CockpitInoutRealDataRes in = new CockpitInoutRealDataRes();
        in.setType(FactorFunctionTypeEnum.JS.getCode());
        // 出水数据
        CockpitInoutRealDataRes out = new CockpitInoutRealDataRes();
        out.setType(FactorFunctionTypeEnum.CS.getCode());

        // The single ids are wrapped in sets because the request takes sets; a null id is added as
        // a null element.
        miningAreaSet.add(miningAreaId);
        productLineSet.add(productLineId);
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.INOUT_WATER_REAL;
        // 按照进出水 进出水因子 获取最新日数据
        Map<Integer, List<PanelData>> dataMap = panelDataService.
                queryDataByMiningAreaProductLineInOutMap(PaneConfDataReq.builder().miningAreaIds(miningAreaSet).productLineIds(productLineSet).
                        confWay(cockpitPageSignEnum.confWayEnum.type).panelCode(cockpitPageSignEnum.panelCode).build());

        // 数据组装
        if (Objects.nonNull(dataMap)) {
            // The map key is the in/out type code: rows under the JS code go to the inflow list
            // and rows under any other key go to outflow. A blank or null value becomes "0", and
            // the factor type is derived from the show name.
            dataMap.forEach((k, v) -> v.forEach(i -> {
                DataListRes r = new DataListRes();
                r.setName(i.getShowName());
                r.setValue(StringUtils.isNotBlank(i.getShowValue()) ? i.getShowValue() : "0");
                r.setFactorType(FactorTypeEnum.getTypeByShowName(i.getShowName()));
                if (k.equals(FactorFunctionTypeEnum.JS.getCode())) {
                    inList.add(r);
                } else {
                    outList.add(r);
                }
            }));
        }
        // 填充比例
        cockpitService.populateRate(inList, outList);
        // 参数填充
        in.setDataList(inList);
        // Both lists are attached only after populateRate has been given the complete inflow and
        // outflow rows together.
        out.setDataList(outList);
        dataList.add(in);
        dataList.add(out);
        res.setDataList(dataList);
        // The timestamp is the moment of this call, not a time read from the panel data.
        res.setDataTime(LocalDateTime.now());
        return res;
    }

    /**
     * 告警数量
     *
     * @return 告警数量
     */
    @Override
    public CockpitWarningNumRes queryWarningNum() {
        // Counts are parsed with Long.parseLong, so a non-numeric value throws
        // NumberFormatException out of this method, while a null value leaves its field null.
        CockpitWarningNumRes res = new CockpitWarningNumRes();
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.WARNING_NUM;
        // k v形式查询
        Map<String, String> dataMap = panelDataService.queryPanelKv(PaneConfDataReq.builder().panelCode(cockpitPageSignEnum.panelCode).confWay(cockpitPageSignEnum.confWayEnum.type).build());
        if (Objects.nonNull(dataMap)) {
            // 数据填充
            dataMap.forEach((k, v) -> {
                // Keys not listed are ignored; the 周环比 value is stored unparsed in monthOnMonth.
                switch (k) {
                    case "报警总数":
                        res.setWarningNum(Objects.nonNull(v) ? Long.parseLong(v) : null);
                        break;
                    case "未解除数量":
                        res.setUnRelieveNum(Objects.nonNull(v) ? Long.parseLong(v) : null);
                        break;
                    case "已解除数量":
                        res.setRelieveNum(Objects.nonNull(v) ? Long.parseLong(v) : null);
                        break;
                    case "周环比":
                        res.setMonthOnMonth(v);
                        break;
                    default:
                        break;
                }
            });
        }
        return res;
    }

    /**
     * 报警统计
     *
     * @param startDate      开始时间
     * @param endDate        结束时间
     * @param miningAreaIds 矿区id
     * @return 报警统计
     */
    @Override
    public List<CockpitWarningTotalRes> queryWarningTotal(String startDate, String endDate,
                                                          Set<String> miningAreaIds) {

        List<CockpitWarningTotalRes> dataList = new ArrayList<>();
        // A null span skips the query and returns the empty list.
        Integer section = this.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.WARNING_TOTAL;
            List<PanelData> list = panelDataService.
                    queryPanelDataByParams(PaneConfDataReq.builder().panelCode(cockpitPageSignEnum.panelCode).
                            confWay(cockpitPageSignEnum.confWayEnum.type).miningAreaIds(miningAreaIds).dateSpanSign(section).build());
            if (CollUtil.isNotEmpty(list)) {
                // Fetched only when rows exist, because it is needed only to name their mining
                // areas.
                Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
                // 分类展示
                list.stream().collect(Collectors.groupingBy(PanelData::getShowName)).forEach((k, v) -> {
                    CockpitWarningTotalRes res = new CockpitWarningTotalRes();
                    res.setSource(WarningSourceEnum.getTypeByName(k));
                    res.setSourceName(k);
                    List<DataListRes> l = new ArrayList<>();
                    v.forEach(i -> {
                        DataListRes r = new DataListRes();
                        // The raw mining area id stays as the name when the facility map has no
                        // entry for it.
                        r.setName(i.getMiningAreaId());
                        if (miningAreaMap.containsKey(i.getMiningAreaId())) {
                            r.setName(miningAreaMap.get(i.getMiningAreaId()));
                        }
                        r.setValue(i.getShowValue());
                        l.add(r);
                    });
                    res.setDataList(l);
                    dataList.add(res);
                });
            }
        }
        return dataList;
    }

    /**
     * 态势感知
     *
     * @param sign           类型
     * @param miningAreaIds 矿区id
     * @param startDate      开始时间
     * @param endDate        结束时间
     * @return 态势感知
     */
    @Override
    public List<DataListRes> querySituationalAwareness(Integer sign,
                                                       Set<String> miningAreaIds,
                                                       Set<String> productLineIds,
                                                       String startDate, String endDate) {
        List<DataListRes> dataList = new ArrayList<>();
        Integer dateSpanSign = getDateSection(startDate, endDate);
        if (Objects.nonNull(dateSpanSign)){
            // Panels named 态势概览 are narrowed to those whose page sign equals sign; a null or
            // unmatched sign leaves the list empty, and the method returns an empty list.
            List<CockpitPanelEnum> list = CockpitPanelEnum.getPanelByName("态势概览").stream().filter(
                    e -> e.cockpitPageSignEnum.getValue().equals(sign)).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(list)) {
                // When several panels match, only the first in the order returned by
                // getPanelByName is used.
                CockpitPanelEnum cockpitPageSignEnum = IterableUtils.first(list);
                PaneConfDataReq req = new PaneConfDataReq();
                req.setDateSpanSign(dateSpanSign);
                req.setPanelCode(cockpitPageSignEnum.panelCode);
                req.setConfWay(cockpitPageSignEnum.confWayEnum.type);
                Map<String, String> dataMap = new HashMap<>(16);
                // 非首页按 矿区数值获取最新数据
                if (!sign.equals(CockpitPageSignEnum.COCKPIT.getValue())) {
                    req.setMiningAreaIds(miningAreaIds);
                    Map<String, List<PanelData>> panelDataMap = panelDataService.queryPanelDataMiningAreaDateMap(req);
                    if (Objects.nonNull(panelDataMap)) {
                        panelDataMap.forEach((k, v) -> v.forEach(i -> dataMap.put(i.getShowName(), i.getShowValue())));
                    }
                } else {
                    // 首页按时间跨度查询
                    dataMap.putAll(panelDataService.queryPanelDate(req));
                }
                // 数据组装
                dataMap.forEach((k, v) -> {
                    // Entries come out in HashMap iteration order, not in the panel's configured
                    // order.
                    DataListRes res = new DataListRes();
                    res.setName(k);
                    res.setValue(v);
                    dataList.add(res);
                });
            }
        }
        return dataList;
    }

    /**
     * 运行台账
     *
     * @param miningAreaIds  矿区id
     * @param productLineIds 生产线id
     * @return 运行台账
     */
    @Override
    public List<CockpitStandingBookRes> queryRunningStandingBook(Set<String> miningAreaIds,
                                                                 String productLineIds) {
        // One row is built per mining area key in the returned map; a null map gives an empty
        // list.
        List<CockpitStandingBookRes> list = new ArrayList<>();
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.RUNNING_STANDING_BOOK;
        Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaMap
                (PaneConfDataReq.builder().miningAreaIds(miningAreaIds).
                        confWay(cockpitPageSignEnum.confWayEnum.type).panelCode(cockpitPageSignEnum.panelCode).build());
        // 矿区映射map
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        if (Objects.nonNull(dataMap)) {
            dataMap.forEach((k, v) -> {
                CockpitStandingBookRes res = new CockpitStandingBookRes();
                // An id absent from the facility map leaves the row's mining area name null.
                if (miningAreaMap.containsKey(k)) {
                    res.setMiningAreaName(miningAreaMap.get(k));
                }
                // 数据填充
                v.forEach(i -> {
                    // Show names must match exactly, including the lower-case pam and pac; other
                    // names are ignored, and if a name repeats within one area the last row's
                    // value wins. A null show name makes the String switch throw
                    // NullPointerException.
                    switch (i.getShowName()) {
                        case "处理水量":
                            res.setWaterTreatmentCapacity(i.getShowValue());
                            break;
                        case "水质达标率":
                            res.setWaterQualityComplianceRate(i.getShowValue());
                            break;
                        case "pam吨水药耗":
                            res.setPamChemicalsConsumption(i.getShowValue());
                            break;
                        case "pac吨水药耗":
                            res.setPacChemicalsConsumption(i.getShowValue());
                            break;
                        default:
                            break;

                    }
                });
                list.add(res);
            });
        }
        return list;
    }

    /**
     * 基本信息查询
     *
     * @param miningAreaIds 矿区id
     * @return 基本信息
     */
    @Override
    public CockpitBasicInfoRes queryBasicInfo(Set<String> miningAreaIds) {
        // A null or empty id set reads the global basic-info panel as key/value pairs; otherwise
        // the analysis basic-info panel is read per mining area.
        CockpitBasicInfoRes res = new CockpitBasicInfoRes();
        Map<String, String> dataMap = null;
        // 全局
        if (CollUtil.isEmpty(miningAreaIds)) {
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.BASIC_INFO;
            // k v形式查询
            dataMap = panelDataService.queryPanelKv(PaneConfDataReq.builder()
                    .confWay(cockpitPageSignEnum.confWayEnum.type)
                    .panelCode(cockpitPageSignEnum.panelCode).build());
        } else {  // 矿区数据
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.ANALYSIS_BASIC_INFO;
            Map<String, List<PanelData>> panelMap = panelDataService.queryPanelDataMiningAreaMap(
                    PaneConfDataReq.builder().confWay(cockpitPageSignEnum.confWayEnum.type)
                            .panelCode(cockpitPageSignEnum.panelCode).miningAreaIds(miningAreaIds).build());
            // Only the first id in the set's iteration order is used, and an id with no rows gives
            // an empty map. The collector keeps the first value seen for each show name, so rows
            // A=1 then A=2 yield A=1.
            if (Objects.nonNull(panelMap)) {
                // 查询后数据存在重复，取第一条即可
                dataMap = panelMap.getOrDefault(IterableUtils.first(miningAreaIds), new ArrayList<>()).stream().collect(
                        HashMap::new, (m, e) -> { if (!m.containsKey(e.getShowName())) { m.put(e.getShowName(), e.getShowValue()); } }, HashMap::putAll);
            }
        }

        // Integer.valueOf throws NumberFormatException on blanks and decimals, e.g. "3.0" for a
        // count would fail; 计划处理水量 alone is parsed as a Double. Unlisted keys are ignored.
        if (Objects.nonNull(dataMap)) {
            dataMap.forEach((k, v) -> {
                switch (k) {
                    case "煤矿水处理厂数量":
                        res.setWaterworksNum(Objects.nonNull(v) ? Integer.valueOf(v) : null);
                        break;
                    case "生产线数量":
                        res.setProductLineNum(Objects.nonNull(v) ? Integer.valueOf(v) : null);
                        break;
                    case "厂房数量":
                        res.setFactoryNum(Objects.nonNull(v) ? Integer.valueOf(v) : null);
                        break;
                    case "计划处理水量":
                        res.setSewageTreatmentCapacity(Objects.nonNull(v) ? Double.valueOf(v) : null);
                        break;
                    case "视频监控数量":
                        res.setVideoNum(Objects.nonNull(v) ? Integer.valueOf(v) : null);
                        break;
                    case "监测点位数量":
                        res.setMonitorPointNum(Objects.nonNull(v) ? Integer.valueOf(v) : null);
                        break;
                    default:
                        break;
                }
            });
        }

        return res;
    }

    /**
     * 资产总计
     *
     * @param miningAreaIds 矿区id
     * @return 资产总计
     */
    @Override
    public List<DataListRes> queryAssetTotal(Set<String> miningAreaIds) {
        // Same selection as queryBasicInfo: the global asset panel for a null or empty set,
        // otherwise the equipment standing book panel for the first mining area id, keeping the
        // first value per show name.
        List<DataListRes> dataList = new ArrayList<>();

        Map<String, String> dataMap = null;
        // 全局
        if (CollUtil.isEmpty(miningAreaIds)) {
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.ASSET_TOTAL;
            // k v形式查询
            dataMap = panelDataService.queryPanelKv(PaneConfDataReq.builder()
                    .confWay(cockpitPageSignEnum.confWayEnum.type)
                    .panelCode(cockpitPageSignEnum.panelCode).build());
        } else {  // 矿区数据
            CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.EQUIP_STANDING_BOOK;
            Map<String, List<PanelData>> panelMap = panelDataService.queryPanelDataMiningAreaMap(
                    PaneConfDataReq.builder().confWay(cockpitPageSignEnum.confWayEnum.type)
                            .panelCode(cockpitPageSignEnum.panelCode).miningAreaIds(miningAreaIds).build());
            if (Objects.nonNull(panelMap)) {
                // 查询后数据存在重复，取第一条即可
                dataMap = panelMap.getOrDefault(IterableUtils.first(miningAreaIds), new ArrayList<>()).stream().collect(
                        HashMap::new, (m, e) -> { if (!m.containsKey(e.getShowName())) { m.put(e.getShowName(), e.getShowValue()); } }, HashMap::putAll);
            }
        }
        // Every pair is returned as a name/value entry in HashMap order; a null map gives an empty
        // list.
        if (Objects.nonNull(dataMap)) {
            dataMap.forEach((k, v) -> {
                DataListRes res = new DataListRes();
                res.setName(k);
                res.setValue(v);
                dataList.add(res);
            });
        }
        return dataList;
    }

    /**
     * 系统介绍
     *
     * @return 系统介绍
     */
    @Override
    public String querySystemIntroduce() {
        // Returns null both when the panel yields no map and when the map lacks the 系统介绍 key.
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.SYSTEM_INTRODUCE;
        // k v形式查询
        Map<String, String> dataMap = panelDataService.queryPanelKv(PaneConfDataReq.builder()
                .confWay(cockpitPageSignEnum.confWayEnum.type)
                .panelCode(cockpitPageSignEnum.panelCode).build());
        if (Objects.nonNull(dataMap)) {
            return dataMap.get("系统介绍");
        }
        return null;
    }

    /**
     * 今日任务统计
     *
     * @return 今日任务统计
     */
    @Override
    public PatrolTotalDTO queryPatrolTotal() {
        PatrolTotalDTO res = new PatrolTotalDTO();
        CockpitPanelEnum cockpitPageSignEnum = CockpitPanelEnum.TODAY_TASK_TOTAL;
        // k v形式查询
        Map<String, String> dataMap = panelDataService.queryPanelKv(PaneConfDataReq.builder()
                .confWay(cockpitPageSignEnum.confWayEnum.type)
                .panelCode(cockpitPageSignEnum.panelCode).build());
        if (Objects.nonNull(dataMap)) {
            // 数据填充
            dataMap.forEach((k, v) -> {
                // The value is parsed before the key is checked, so a non-integer value under any
                // key, even one the switch ignores, throws NumberFormatException; null values stay
                // null.
                Integer num = Objects.nonNull(v) ? Integer.valueOf(v) : null;
                switch (k) {
                    case "今日计划巡检数量":
                        res.setPlanPatrolNum(num);
                        break;
                    case "今日执行巡检数量":
                        res.setFactPatrolNum(num);
                        break;
                    case "今日计划维修数量":
                        res.setPlanRepairNum(num);
                        break;
                    case "今日执行维修数量":
                        res.setFactRepairNum(num);
                        break;
                    case "今日计划保养数量":
                        res.setPlanMaintainNum(num);
                        break;
                    case "今日执行保养数量":
                        res.setFactMaintainNum(num);
                        break;
                    default:
                        break;
                }
            });
        }
        return res;
    }
}
