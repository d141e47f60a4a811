/*
 * Serves the real-time warning panel queries by reading stored panel rows, not by computing
 * figures. The three date-based queries turn the start and end dates into a section through the
 * cockpit panel service. They then build a request with assemblyQuery for one panel code and one
 * mining area, and read the rows stored under the key made of the mining area id, a comma and the
 * section. Each row's display name and value are copied into a list or a typed response. The two
 * station queries hand off directly to dedicated rank and total services.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.data.domain.PanelData;
import com.valdanix.jinyuan.data.dto.request.panelConf.PaneConfDataReq;
import com.valdanix.jinyuan.data.dto.request.panelConf.PanelKvDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;
import com.valdanix.jinyuan.data.enums.CockpitPanelEnum;
import com.valdanix.jinyuan.data.service.CockpitPanelQueryService;
import com.valdanix.jinyuan.data.service.PanelDataService;
import com.valdanix.jinyuan.data.service.PanelWarnStationRankService;
import com.valdanix.jinyuan.data.service.PanelWarnStationTotalService;
import com.valdanix.jinyuan.data.service.RealWarningPanelQueryService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.springframework.stereotype.Service;

@Service
public class RealWarningPanelQueryServiceImpl implements RealWarningPanelQueryService {

    @Resource
    private CockpitPanelQueryService cockpitPanelQueryService;
    @Resource
    private PanelDataService panelDataService;
    @Resource
    private PanelWarnStationRankService panelWarnStationRankService;
    @Resource
    private PanelWarnStationTotalService panelWarnStationTotalService;

    @Override
    public List<DataListRes> queryWarnTypeTotal(String miningAreaId, String startDate, String endDate) {
        List<DataListRes> dataList = new ArrayList<>();
        // A null section means the dates did not map to a known span, and the method then returns
        // an empty list without querying.
        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaDateMap(assemblyQuery(CockpitPanelEnum.WARN_TYPE_TOTAL, miningAreaId, section));
            if (Objects.nonNull(dataMap)) {
                // The map is keyed by mining area and section joined by a comma, so area "A1" with
                // section 3 gives "A1,3". A missing key yields null, which the emptiness check
                // below handles.
                List<PanelData> list = dataMap.get(miningAreaId + "," + section);
                if (CollUtil.isNotEmpty(list)) {
                    // Rows are copied in the order the panel data service returns them, one
                    // name/value entry per row, with values kept as strings.
                    list.forEach(i -> {
                        DataListRes res = new DataListRes();
                        res.setName(i.getShowName());
                        res.setValue(i.getShowValue());
                        dataList.add(res);
                    });
                }
            }
        }
        return dataList;
    }

    @Override
    public List<DataListRes> queryWarnStationRank(Set<String> processUnitIds, String startDate, String endDate) {
        // Only the process unit ids are passed on; startDate and endDate do not affect the result.
        return panelWarnStationRankService.queryWarnStationRank(processUnitIds);

    }

    @Override
    public WarnStateRes queryWarnState(String miningAreaId, String startDate, String endDate) {
        // When the section is null or no rows exist for the area and section, this response is
        // returned with every field unset.
        WarnStateRes res = new WarnStateRes();
        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            assemblyQuery(CockpitPanelEnum.WARN_STATE, miningAreaId, section);
            Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaDateMap(assemblyQuery(CockpitPanelEnum.WARN_STATE, miningAreaId, section));
            if (Objects.nonNull(dataMap)) {
                List<PanelData> list = dataMap.get(miningAreaId + "," + section);
                if (CollUtil.isNotEmpty(list)) {
                    // Rows are indexed by display name. When two rows share a name, the merge
                    // function keeps the first, so toMap ignores the later duplicate instead of
                    // throwing.
                    Map<String, String> map = list.stream().collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1, e2) -> e1));
                    // Each field is null when its display name is absent. A present but
                    // non-numeric value makes parseLong or Integer.valueOf throw
                    // NumberFormatException, so stored values must be plain integers: "12" parses
                    // but "12.5" does not.
                    res.setWarnNum(Objects.nonNull(map.get("报警总数")) ? Long.valueOf(Long.parseLong(map.get("报警总数"))) : null);
                    res.setInstrumentWarnRate(Objects.nonNull(map.get("仪表报警率")) ? Integer.valueOf(map.get("仪表报警率")) : null);
                    // The warn deal rate reads its own display name, the base of the
                    // quarter-on-quarter deal rate field below.
                    res.setWarnDealRate(Objects.nonNull(map.get("报警处理率")) ? Integer.valueOf(map.get("报警处理率")) : null);
                    res.setWarnDurationAvg(Objects.nonNull(map.get("报警平均时长")) ? Integer.valueOf(map.get("报警平均时长")) : null);
                    res.setWarnDealRateQoq(Objects.nonNull(map.get("报警处理率环比")) ? Integer.valueOf(map.get("报警处理率环比")) : null);
                    res.setWarnNumQoQ(Objects.nonNull(map.get("报警总数环比")) ? Integer.valueOf(map.get("报警总数环比")) : null);
                    res.setInstrumentWarnRateQoq(Objects.nonNull(map.get("仪表报警率环比")) ? Integer.valueOf(map.get("仪表报警率环比")) : null);
                    res.setWarnDurationAvgQoq(Objects.nonNull(map.get("报警平均时长环比")) ? Integer.valueOf(map.get("报警平均时长环比")) : null);

                }
            }
        }
        return res;
    }

    @Override
    public List<DataListRes> queryWarnStationTotal(Set<String> processUnitIds) {
        List<DataListRes> dataList = new ArrayList<>();
        // Only the first id in the set's iteration order is queried, so with several ids the
        // chosen one depends on the set implementation. An empty set makes IterableUtils.first
        // throw IndexOutOfBoundsException.
        List<PanelKvDTO> list = panelWarnStationTotalService.queryWarnStationTotal(IterableUtils.first(processUnitIds));
        if (CollUtil.isNotEmpty(list)) {
            list.forEach(i -> {
                DataListRes res = new DataListRes();
                res.setName(i.getShowName());
                res.setValue(i.getShowValue());
                dataList.add(res);
            });
        }
        return dataList;
    }

    @Override
    public WarnDealTotalRes queryStationWarnTotal(String miningAreaId, String startDate, String endDate) {
        // Both lists and the warning count stay unset when the section is null or no rows are
        // found.
        WarnDealTotalRes res = new WarnDealTotalRes();

        Integer section = cockpitPanelQueryService.getDateSection(startDate, endDate);
        if (Objects.nonNull(section)) {
            Map<String, List<PanelData>> dataMap = panelDataService.queryPanelDataMiningAreaDateMap(assemblyQuery(CockpitPanelEnum.DEAL_WARN_TOTAL, miningAreaId, section));
            if (Objects.nonNull(dataMap)) {
                List<PanelData> list = dataMap.get(miningAreaId + "," + section);
                if (CollUtil.isNotEmpty(list)) {
                    // The name-keyed map is used only for the warning-count row; every other row
                    // is read directly from its own entry.
                    Map<String, String> map = list.stream().collect(Collectors.toMap(PanelData::getShowName, PanelData::getShowValue, (e1, e2) -> e1));
                    List<DataListRes> warnDataList = new ArrayList<>();
                    List<DataListRes> eventDataList = new ArrayList<>();
                    list.forEach(i -> {
                        DataListRes dataListRes = new DataListRes();
                        // Rows are sorted by exact display-name match: one name fills the scalar
                        // warning count, three go to the warning list and four to the event list,
                        // and any other name is skipped. Each list keeps the order of the source
                        // rows.
                        if (i.getShowName().equals("产生报警数量")) {
                            // Reading through the map means a duplicated name yields the first
                            // row's value, even when this iteration is on a later duplicate.
                            res.setWarningNum(Objects.nonNull(map.get("产生报警数量")) ? Long.valueOf(Long.parseLong(map.get("产生报警数量"))) : null);
                        } else if (i.getShowName().equals("报警处理数量")) {
                            dataListRes.setName("报警处理数量");
                            dataListRes.setValue(i.getShowValue());
                            warnDataList.add(dataListRes);
                        } else if (i.getShowName().equals("手动解除数量")) {
                            dataListRes.setName("手动解除数量");
                            dataListRes.setValue(i.getShowValue());
                            warnDataList.add(dataListRes);
                        } else if (i.getShowName().equals("自动解除数量")) {
                            dataListRes.setName("自动解除数量");
                            dataListRes.setValue(i.getShowValue());
                            warnDataList.add(dataListRes);
                        } else if (i.getShowName().equals("产生事件数量")) {
                            dataListRes.setName("产生事件数量");
                            dataListRes.setValue(i.getShowValue());
                            eventDataList.add(dataListRes);
                        } else if (i.getShowName().equals("已完成事件数量")) {
                            dataListRes.setName("已完成事件数量");
                            dataListRes.setValue(i.getShowValue());
                            eventDataList.add(dataListRes);
                        } else if (i.getShowName().equals("已失效事件数量")) {
                            dataListRes.setName("已失效事件数量");
                            dataListRes.setValue(i.getShowValue());
                            eventDataList.add(dataListRes);
                        } else if (i.getShowName().equals("处置中事件数量")) {
                            dataListRes.setName("处置中事件数量");
                            dataListRes.setValue(i.getShowValue());
                            eventDataList.add(dataListRes);
                        }
                    });
                    // Once at least one row was found, both lists are set, even if a list ended up
                    // empty.
                    res.setEventDataList(eventDataList);
                    res.setWarnDataList(warnDataList);
                }
            }
        }
        return res;

    }

    /**
     * Builds the request for one panel. The single mining area is wrapped in a set, the section
     * becomes the date span sign, and the configuration way and panel code come from the panel
     * enum, so each caller only picks which panel to read.
     */
    private PaneConfDataReq assemblyQuery(CockpitPanelEnum panelEnum, String miningAreaId, Integer section) {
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
