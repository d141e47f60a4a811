/*
 * Serves cumulative-flow day records and settlement figures, limited to the mining areas returned
 * for the calling user. pageList and queryDataList share buildQueryWrapper, which sets the user's
 * areas, the keyword and name filters and the time range, and assemblyData, which turns rows into
 * display objects with wrapped and rounded readings. querySettlementList takes one mining area and
 * combines the settlement instrument table, the LL-type instruments from the remote equipment
 * client, the day records and the instrument reset events. From the 23:00 readings it builds
 * per-instrument totals through calCumulativeFlow and daily chart points through dealDataToLine.
 * exportSettlementList reuses that report, then adds a grand total and unit suffixes.
 */
package com.valdanix.jinyuan.blockchain.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.CollectionUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.blockchain.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.blockchain.domain.SettlementInstrument;
import com.valdanix.jinyuan.blockchain.dto.request.SettlementReportReq;
import com.valdanix.jinyuan.blockchain.dto.request.cumulativeFlow.CumulativeFlowReportReq;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.ChartMulitRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.ChartRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.CumulativeFlowDayReportRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportListRes;
import com.valdanix.jinyuan.blockchain.dto.response.cumulativeFlow.SettlementReportRes;
import com.valdanix.jinyuan.blockchain.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.blockchain.mapper.CumulativeFlowDayReportMapper;
import com.valdanix.jinyuan.blockchain.service.CumulativeFlowDayReportService;
import com.valdanix.jinyuan.blockchain.service.FacilityService;
import com.valdanix.jinyuan.blockchain.service.InstrumentService;
import com.valdanix.jinyuan.blockchain.service.SettlementInstrumentService;
import com.valdanix.jinyuan.blockchain.support.Constants;
import com.valdanix.jinyuan.blockchain.util.DateUtils;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 累积流量日报 服务实现类
 * </p>
 *
 */
@Service
public class CumulativeFlowDayReportServiceImpl extends ServiceImpl<CumulativeFlowDayReportMapper, CumulativeFlowDayReport> implements CumulativeFlowDayReportService {
    @Resource
    private FacilityService facilityService;
    @Resource
    private SettlementInstrumentService settlementInstrumentService;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    @Resource
    private InstrumentService instrumentService;
    /**
     * Readings above this value are reduced modulo it before display, so a stored 10000123 is
     * shown as 123; calCumulativeFlow and dealDataToLine work on the unreduced values.
     */
    private static final Integer MAX_VAL = 10000000;

    @Override
    public DataStoreDTO<CumulativeFlowDayReportRes> pageList(Pageable pageable, CumulativeFlowReportReq req, UserStaffDetailDTO userInfo) {
        // Spring's Pageable counts pages from zero and MyBatis-Plus Page counts from one, hence
        // the +1.
        Page<CumulativeFlowDayReport> page = new Page<>(pageable.getPageNumber() + 1, pageable.getPageSize());
        List<CumulativeFlowDayReportRes> dataList = new ArrayList<>();
        QueryWrapper<CumulativeFlowDayReport> queryWrapper = new QueryWrapper<>();
        // A false result means the user has no mining areas; the wrapper is then left unfiltered
        // and must not be run.
        if (!buildQueryWrapper(req, userInfo.getId(), queryWrapper)) {
            return new DataStoreDTO<>(0L, dataList);
        }
        Collection<FacilityDTO> miningAreas = facilityService.getMiningAreaByUserId(userInfo.getId());
        if (CollUtil.isEmpty(miningAreas)) {
            return new DataStoreDTO<>(0L, dataList);
        }
        // page() runs the count and the limited select and writes both the records and the total
        // into the page object.
        page(page, queryWrapper);
        if (CollUtil.isNotEmpty(page.getRecords())) {
            assemblyData(dataList, page.getRecords());
            return new DataStoreDTO<>(page.getTotal(), dataList);
        }
        return new DataStoreDTO<>(0L, dataList);
    }

    @Override
    public List<CumulativeFlowDayReportRes> queryDataList(CumulativeFlowReportReq req, UserStaffDetailDTO userInfo) {
        List<CumulativeFlowDayReportRes> dataList = new ArrayList<>();
        QueryWrapper<CumulativeFlowDayReport> queryWrapper = new QueryWrapper<>();
        if (!buildQueryWrapper(req, userInfo.getId(), queryWrapper)) {
            return dataList;
        }
        // Not paged: returns every matching row, newest first, in the order set by
        // buildQueryWrapper.
        List<CumulativeFlowDayReport> list = list(queryWrapper);
        if (CollUtil.isNotEmpty(list)) {
            assemblyData(dataList, list);
        }
        return dataList;
    }

    @Override
    public SettlementReportRes querySettlementList(SettlementReportReq req, UserStaffDetailDTO userInfo) {
        Collection<FacilityDTO> miningAreas = facilityService.getMiningAreaByUserId(userInfo.getId());
        if (CollUtil.isEmpty(miningAreas)) {
            return new SettlementReportRes();
        }
        // The requested mining area must be one of the user's areas, otherwise an empty report is
        // returned.
        List<FacilityDTO> miningAreaList = miningAreas.stream().filter(e -> e.getId().equals(req.getMiningAreaId())).collect(Collectors.toList());
        if (CollUtil.isEmpty(miningAreaList)) {
            return new SettlementReportRes();
        }
        List<SettlementInstrument> settlementInstrumentList = settlementInstrumentService.list();
        if (CollUtil.isEmpty(settlementInstrumentList)) {
            return new SettlementReportRes();
        }
        // Maps instrument code to settlement row id; the ids give the sort order at the end.
        // Collectors.toMap throws IllegalStateException if two settlement rows share a code.
        Map<String, Long> settlementInstrumentMap = settlementInstrumentList.stream().collect(Collectors.toMap(SettlementInstrument::getInstrumentCode, t -> t.getId()));
        Set<String> instrumentSet = settlementInstrumentList.stream().map(SettlementInstrument::getInstrumentCode).collect(Collectors.toSet());
        String miningAreaName = IterableUtils.first(miningAreaList).getName();
        Set<String> instrumentCodes = new HashSet<>();
        Map<String, String> instrumentMap = new HashMap<>(16);
        Map<String, SettlementReportListRes> dataMap = new HashMap<>(16);
        // Result code 0 is treated as success; any other code, or empty data, leaves instrumentMap
        // empty and leads to the empty report below.
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null, InstrumentTypeEnum.LL.getType(), null);
        if (res.getResult().equals(0) && CollUtil.isNotEmpty(res.getData())) {
            res.getData().forEach(instrument -> {
                // Keeps only instruments in the requested area that are also settlement
                // instruments. The unit is cut before any "/", so "m³/h" becomes "m³".
                if (instrument.getMiningAreaId().equals(req.getMiningAreaId()) && instrumentSet.contains(instrument.getCode())) {
                    instrumentMap.put(instrument.getCode(), instrument.getName());
                    dataMap.put(instrument.getCode(), SettlementReportListRes.builder()
                            .miningAreaId(req.getMiningAreaId())
                            .miningAreaName(miningAreaName)
                            .instrumentCode(instrument.getCode())
                            .instrumentName(instrument.getName())
                            .instrumentUnit(instrument.getInstrumentUnit().contains("/")?instrument.getInstrumentUnit().substring(0,instrument.getInstrumentUnit().indexOf("/")):instrument.getInstrumentUnit())
                            .build());
                    instrumentCodes.add(instrument.getCode());
                }
            });
        }
        if (MapUtil.isEmpty(instrumentMap)) {
            return new SettlementReportRes();
        }
        SettlementReportRes reportRes = new SettlementReportRes();
        List<ChartMulitRes> chartList = new ArrayList<>();
        List<String> days = DateUtils.getBetweenDays(req.getStartTime().toString(), req.getEndTime().toString());
        // The lower bound is 23:59:59 of the day before the start date, so the previous day's
        // closing reading is included and serves as the baseline for the first day.
        LocalDateTime startTime = LocalDateTime.of(req.getStartTime().minusDays(1), LocalTime.MAX).withNano(0);
        LocalDateTime endTime = LocalDateTime.of(req.getEndTime(), LocalTime.MAX).withNano(0);
        // Only codes collected above are queried, so every group key used later has an entry in
        // dataMap.
        List<CumulativeFlowDayReport> flowDayReportList = this.list(Wrappers.<CumulativeFlowDayReport>lambdaQuery()
                .eq(CumulativeFlowDayReport::getMiningAreaId, req.getMiningAreaId())
                .ge(CumulativeFlowDayReport::getDataTime, startTime)
                .le(CumulativeFlowDayReport::getDataTime, endTime)
                .in(CumulativeFlowDayReport::getInstrumentCode, instrumentCodes));
        if (CollUtil.isNotEmpty(flowDayReportList)) {
            // Resets are fetched for all instruments in the same window and grouped by code; an
            // instrument with no resets gets null from the map.
            List<InstrumentResetDTO> instrumentResetDTOS = instrumentService.getInstrumentReset(null, startTime, endTime);
            Map<String, List<InstrumentResetDTO>> instrumentResetListMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(instrumentResetDTOS)) {
                instrumentResetListMap.putAll(instrumentResetDTOS.stream().collect(Collectors.groupingBy(InstrumentResetDTO::getCode)));
            }
            // Only rows stamped in hour 23 are kept and treated as that day's closing reading;
            // each instrument's group is then sorted oldest first.
            flowDayReportList.stream().filter(e -> e.getDataTime().getHour() == 23).collect(Collectors.groupingBy(CumulativeFlowDayReport::getInstrumentCode)).forEach((k, v) -> {
                v.sort(Comparator.comparing(CumulativeFlowDayReport::getDataTime));
                CumulativeFlowDayReport firstData = IterableUtils.first(v);
                CumulativeFlowDayReport lastData = v.get(v.size() - 1);
                Double firstCumulativeFlow = null;
                Double lastCumulativeFlow = null;
                if (StringUtils.isNotBlank(firstData.getCumulativeFlow())) {
                    // Start and end values are wrapped by MAX_VAL and truncated toward zero for
                    // display; a blank reading leaves the field unset and its local stays null.
                    if (Double.parseDouble(firstData.getCumulativeFlow()) > MAX_VAL) {
                        firstCumulativeFlow = Double.parseDouble(firstData.getCumulativeFlow()) % MAX_VAL;
                    } else {
                        firstCumulativeFlow = Double.parseDouble(firstData.getCumulativeFlow());
                    }
                    dataMap.get(k).setStartCumulateFlow(NumberUtil.roundDown(firstCumulativeFlow, 0).toString());
                }
                if (StringUtils.isNotBlank(lastData.getCumulativeFlow())) {
                    if (Double.parseDouble(lastData.getCumulativeFlow()) > MAX_VAL) {
                        lastCumulativeFlow = Double.parseDouble(lastData.getCumulativeFlow()) % MAX_VAL;
                    } else {
                        lastCumulativeFlow = Double.parseDouble(lastData.getCumulativeFlow());
                    }
                    dataMap.get(k).setEndCumulateFlow(NumberUtil.roundDown(lastCumulativeFlow, 0).toString());
                }
                // Shows the first and last reading times joined by a full-width comma.
                dataMap.get(k).setDataTime(String.format("%s，%s",  Constants.DF.format(firstData.getDataTime()), Constants.DF.format(lastData.getDataTime())));
                // The consumed flow is computed only when both the first and last readings are
                // present; otherwise it is shown as "-".
                if (!Objects.isNull(firstCumulativeFlow) && !Objects.isNull(lastCumulativeFlow)) {
                    Integer diffVal = calCumulativeFlow(v, instrumentResetListMap.get(k));
                    dataMap.get(k).setDealFlow(diffVal.toString());
                } else {
                    dataMap.get(k).setDealFlow("-");
                }
                ChartMulitRes chartRes = new ChartMulitRes();
                List<ChartRes> list = new ArrayList<>();
                // Builds one chart point for every date in the requested range, including dates
                // with no reading.
                dealDataToLine(v, list, days, instrumentResetListMap.get(k));
                chartRes.setDataList(list);
                chartRes.setLegend(dataMap.get(k).getInstrumentName());
                chartRes.setCode(k);
                chartRes.setInstrumentUnit(dataMap.get(k).getInstrumentUnit().contains("/")?dataMap.get(k).getInstrumentUnit().substring(0, dataMap.get(k).getInstrumentUnit().indexOf("/")):dataMap.get(k).getInstrumentUnit());
                chartList.add(chartRes);
            });
        }
        reportRes.setChartList(chartList);
        reportRes.setDataList(dataMap.values());
        // Chart series and table rows are both ordered by ascending settlement instrument id.
        // Every code reaching here passed the settlement filter, so each has an id in the map.
        reportRes.getChartList().sort(getSettlementInstrumentComparator(settlementInstrumentMap, ChartMulitRes.class));
        reportRes.setDataList(reportRes.getDataList().stream().sorted(getSettlementInstrumentComparator(settlementInstrumentMap, SettlementReportListRes.class)).collect(Collectors.toList()));
        return reportRes;
    }

    /**
     * clazz picks which code getter to read; a class that matches neither branch compares every
     * pair as equal.
     */
    private <T> Comparator<T> getSettlementInstrumentComparator(Map<String, Long> settlementInstrumentMap, Class<T> clazz) {
        return (o1, o2) -> {
            Long id1 = 0L;
            Long id2 = 0L;
            if (clazz.isAssignableFrom(SettlementReportListRes.class)) {
                id1 = settlementInstrumentMap.get(((SettlementReportListRes) o1).getInstrumentCode());
                id2 = settlementInstrumentMap.get(((SettlementReportListRes) o2).getInstrumentCode());
            } else if (clazz.isAssignableFrom(ChartMulitRes.class)) {
                id1 = settlementInstrumentMap.get(((ChartMulitRes) o1).getCode());
                id2 = settlementInstrumentMap.get(((ChartMulitRes) o2).getCode());
            }
            int flag = 0;
            if (id1 < id2) {
                flag = -1;
            } else if (id1 > id2) {
                flag = 1;
            }
            return flag;
        };
    }

    /**
     * Sums the absolute change between consecutive readings, truncated to whole units. Example
     * with no reset: 100, 130, 125 gives |30| + |-5| = 35. When a reset falls strictly between two
     * readings, the meter's end value before the reset and its initial value after it split the
     * step. Example: previous 900, reset endFlow 1000 and initFlow 0, next 50 gives |1000 - 900 +
     * 50 - 0| = 150. Fewer than two readings yields 0.
     */
    private Integer calCumulativeFlow(List<CumulativeFlowDayReport> flowDayReports, List<InstrumentResetDTO> resets) {
        Integer v = 0;
        if (!CollectionUtils.isEmpty(flowDayReports) && flowDayReports.size() > 1) {
            Integer preVal = null;
            LocalDateTime preTime = null;
            boolean ifReset = !CollectionUtils.isEmpty(resets);
            for (CumulativeFlowDayReport flowDayReport : flowDayReports) {
                if (preVal == null) {
                    // The first value is parsed without a blank check; querySettlementList only
                    // calls this after confirming that the first reading is non-blank.
                    preVal = Double.valueOf(flowDayReport.getCumulativeFlow()).intValue();
                    preTime = flowDayReport.getDataTime();
                    continue;
                }
                Integer postVal;
                if (StringUtils.isNotBlank(flowDayReport.getCumulativeFlow())) {
                    postVal = Double.valueOf(flowDayReport.getCumulativeFlow()).intValue();
                } else {
                    // A blank later reading repeats the previous value, so that step adds nothing.
                    postVal = preVal;
                }
                LocalDateTime postTime = flowDayReport.getDataTime();
                InstrumentResetDTO resetDTO = null;
                if (ifReset) {
                    LocalDateTime finalPreTime = preTime;
                    LocalDateTime finalPostTime = postTime;
                    List<InstrumentResetDTO> resetsTemp = resets.stream().filter(t -> t.getUseTime() != null && t.getUseTime().isAfter(finalPreTime) && t.getUseTime().isBefore(finalPostTime)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(resetsTemp)) {
                        // If several resets fall in one interval, only the one with the smallest
                        // type is applied.
                        resetsTemp.sort(Comparator.comparing(InstrumentResetDTO::getType));
                        resetDTO = resetsTemp.get(0);
                    }
                }
                if (resetDTO != null) {
                    // A reset missing either flow value makes that interval contribute 0.
                    if (resetDTO.getEndFlow() != null && resetDTO.getInitFlow() != null) {
                        v = v + Math.abs(resetDTO.getEndFlow().intValue() - preVal + (postVal - resetDTO.getInitFlow().intValue()));
                    }
                } else {
                    v = v + Math.abs(postVal - preVal);
                }
                preVal = postVal;
                preTime = postTime;
            }
        }
        return v;
    }

    @Override
    public List<SettlementReportListRes> exportSettlementList(SettlementReportReq req, UserStaffDetailDTO userInfo) {
        List<SettlementReportListRes> res = new ArrayList<>();
        SettlementReportRes settlementReportRes = querySettlementList(req, userInfo);
        if (!CollectionUtils.isEmpty(settlementReportRes.getDataList())) {
            res.addAll(settlementReportRes.getDataList());
        }
        // Rows with a null dealFlow are ignored. Non-numeric values such as "-" are skipped in the
        // sum, so a list whose rows all show "-" totals "0m³". An empty list gives an empty total.
        List<SettlementReportListRes> tmp = res.stream().filter(t -> t.getDealFlow() != null).collect(Collectors.toList());
        Double total = null;
        if (tmp.size() > 0) {
            total = tmp.stream().filter(t -> NumberUtil.isNumber(t.getDealFlow())).map(t -> Double.parseDouble(t.getDealFlow())).collect(Collectors.summingDouble(t -> t));
        }
        String totalStr = total != null ? NumberUtil.roundDown(total, 0).toString() + "m³" : "";
        // Changes the report rows in place, appending each row's own unit. The grand total always
        // uses the fixed "m³" suffix.
        res.forEach(t -> {
            t.setTotalFlow(totalStr);
            if (StringUtils.isNotBlank(t.getStartCumulateFlow())) {
                t.setStartCumulateFlow(t.getStartCumulateFlow() + t.getInstrumentUnit());
            }
            if (StringUtils.isNotBlank(t.getEndCumulateFlow())) {
                t.setEndCumulateFlow(t.getEndCumulateFlow() + t.getInstrumentUnit());
            }
            if(StringUtils.isNotBlank(t.getDealFlow())){
                t.setDealFlow(t.getDealFlow() + t.getInstrumentUnit());
            }
        });
        return res;
    }

    /**
     * Fills list with one point per entry in days. Each point is that day's closing reading minus
     * the previous day's, keyed by date string; if two rows share a date, the first one is kept.
     * Example with no reset: the day's reading is 1250.7 and the previous one is 1200.2, so the
     * point is 1250 - 1200 = 50.
     */
    private void dealDataToLine(List<CumulativeFlowDayReport> dataList, List<ChartRes> list, List<String> days, List<InstrumentResetDTO> resets) {
        Map<String, String> flowMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(dataList)) {
            flowMap.putAll(dataList.stream().filter(t -> t.getCumulativeFlow() != null)
                    .collect(Collectors.toMap(e -> e.getDataTime().toLocalDate().toString(), CumulativeFlowDayReport::getCumulativeFlow, (e1, e2) -> e1)));
        }
        days.forEach(day -> {
            ChartRes chartRes = new ChartRes();
            String currentFlow = flowMap.getOrDefault(day, null);
            // For the first day of the range, the previous value comes from the baseline reading
            // that querySettlementList fetched from the day before the start date.
            String lastDay = LocalDate.parse(day, DatePattern.NORM_DATE_FORMATTER).minusDays(1).toString();
            String lastFlow = flowMap.getOrDefault(lastDay, null);
            // A missing value on either day gives "-" instead of a number.
            if (StringUtils.isBlank(currentFlow) || StringUtils.isBlank(lastFlow)) {
                chartRes.setValue("-");
            } else {
                // The day string must parse with Constants.DTF as well as with the standard date
                // formatter used above. The window covers the whole calendar day, and a reset is
                // used only when its time falls strictly inside it.
                LocalDateTime startTime = LocalDateTime.of(LocalDate.parse(day, Constants.DTF), LocalTime.MIN);
                LocalDateTime endTime = LocalDateTime.of(LocalDate.parse(day, Constants.DTF), LocalTime.MAX);
                InstrumentResetDTO resetDTO = null;
                if (!CollectionUtils.isEmpty(resets)) {
                    List<InstrumentResetDTO> resetsTemp = resets.stream().filter(t -> t.getUseTime() != null && t.getUseTime().isAfter(startTime) && t.getUseTime().isBefore(endTime)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(resetsTemp)) {
                        resetsTemp.sort(Comparator.comparing(InstrumentResetDTO::getType));
                        resetDTO = resetsTemp.get(0);
                    }
                }
                Integer diff = 0;
                if (resetDTO != null) {
                    if (resetDTO.getEndFlow() != null && resetDTO.getInitFlow() != null) {
                        diff = diff + Math.abs(resetDTO.getEndFlow().intValue() - Double.valueOf(lastFlow).intValue() + (Double.valueOf(currentFlow).intValue() - resetDTO.getInitFlow().intValue()));
                    }
                } else {
                    // Without a reset, only an increase counts; a flat or falling reading gives 0,
                    // unlike calCumulativeFlow, which adds the absolute value.
                    if (Double.valueOf(currentFlow) > Double.valueOf(lastFlow)) {
                        diff = diff + Math.abs(Double.valueOf(currentFlow).intValue() - Double.valueOf(lastFlow).intValue());
                    }
                }
                chartRes.setValue(diff.toString());
            }
            chartRes.setName(day);
            list.add(chartRes);
        });
    }

    /**
     * Returns false without touching the wrapper when the user has no mining areas. Otherwise the
     * rows are limited to those areas. The keyword is matched against the instrument, mining area
     * and product line codes, and the name against the product line, mining area and instrument
     * names; each group is an OR, and the groups are ANDed together. The time bounds are
     * inclusive, and rows are ordered newest first.
     */
    private boolean buildQueryWrapper(CumulativeFlowReportReq req, String userId, QueryWrapper<CumulativeFlowDayReport> queryWrapper) {
        Collection<FacilityDTO> miningAreas = facilityService.getMiningAreaByUserId(userId);
        if (CollUtil.isEmpty(miningAreas)) {
            return false;
        }
        List<String> miningAreaIds = miningAreas.stream().map(FacilityDTO::getId).collect(Collectors.toList());
        queryWrapper.lambda()
                .in(CumulativeFlowDayReport::getMiningAreaId, miningAreaIds);
        if (StringUtils.isNotBlank(req.getKeywords())) {
            queryWrapper.lambda()
                    .and(l -> l
                            .like(CumulativeFlowDayReport::getInstrumentCode, req.getKeywords())
                            .or().like(CumulativeFlowDayReport::getMiningAreaCode, req.getKeywords())
                            .or().like(CumulativeFlowDayReport::getProductLineCode, req.getKeywords()));
        }
        if (StringUtils.isNotBlank(req.getName())) {
            queryWrapper.lambda()
                    .and(l -> l
                            .like(CumulativeFlowDayReport::getProductLineName, req.getName())
                            .or().like(CumulativeFlowDayReport::getMiningAreaName, req.getName())
                            .or().like(CumulativeFlowDayReport::getInstrumentName, req.getName()));
        }
        queryWrapper.lambda()
                .ge(CumulativeFlowDayReport::getDataTime, req.getStartTime())
                .le(CumulativeFlowDayReport::getDataTime, req.getEndTime());
        queryWrapper.lambda().orderByDesc(CumulativeFlowDayReport::getDataTime);
        return true;
    }

    /**
     * Copies the properties Spring can match by name and type. Then each non-blank reading is
     * wrapped by MAX_VAL and rounded to a whole number with NumberUtil.round, whereas the
     * settlement report rounds down. The time is formatted separately with Constants.DF.
     */
    private void assemblyData(List<CumulativeFlowDayReportRes> dataList, List<CumulativeFlowDayReport> list) {
        list.forEach(i -> {
            CumulativeFlowDayReportRes res = new CumulativeFlowDayReportRes();
            BeanUtils.copyProperties(i, res);
            if (StringUtils.isNotBlank(i.getCumulativeFlow())) {
                if (Double.parseDouble(i.getCumulativeFlow()) > MAX_VAL) {
                    res.setCumulativeFlow(NumberUtil.round(Double.parseDouble(i.getCumulativeFlow()) % MAX_VAL, 0).toString());
                }
                // Reads back from res, so it rounds the wrapped value when one was set above and
                // the copied raw value otherwise.
                res.setCumulativeFlow(NumberUtil.round(Double.parseDouble(res.getCumulativeFlow()), 0).toString());
            }
            res.setDataTime(Constants.DF.format(i.getDataTime()));

            dataList.add(res);
        });
    }
}
