/*
 * Computes compliance (reach) rates from daily ReachRateAnalysis rows for SS and ZD type
 * instruments, optionally narrowed by mining area and production line. Both public methods first
 * call getInstrumentCodes to pick instrument codes, then read analysis rows by those codes and an
 * inclusive day range. queryReachRate totals monitor and reach counts per type and derives a
 * rounded percentage. queryReachRateLine builds two daily SS rate series, current and comparison,
 * for a chart, with loadData turning each day's rows into one rate.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.equipment.dto.request.ReachRateLineReq;
import com.valdanix.jinyuan.equipment.dto.response.ChartMulitRes;
import com.valdanix.jinyuan.equipment.dto.response.DataListRes;
import com.valdanix.jinyuan.equipment.dto.response.ReachRateRes;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.mapper.ReachRateAnalysisMapper;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.ReachRateAnalysisService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.DateUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class ReachRateAnalysisServiceImpl extends ServiceImpl<ReachRateAnalysisMapper, ReachRateAnalysis> implements ReachRateAnalysisService {

    @Resource
    private InstrumentService instrumentService;

    @Override
    public List<ReachRateRes> queryReachRate(String miningAreaId, String productLineId, String startDate, String endDate) {
        // Keyed by instrument type and pre-filled with both types, so the result always holds one
        // SS and one ZD entry, zeroed when nothing matches; the returned order follows HashMap
        // iteration, not insertion.
        Map<Integer,ReachRateRes> map = new HashMap<>(16);
        ReachRateRes ssData = new ReachRateRes();
        ReachRateRes zdData = new ReachRateRes();
        //初始化数据，避免都无数据，返回null
        ssData.setMonitorNum(Constants.ZERO);
        ssData.setReachNum(Constants.ZERO);
        ssData.setNoReachNum(Constants.ZERO);
        ssData.setType(InstrumentTypeEnum.SS.getType());
        ssData.setReachRate(Constants.ZERO);
        zdData.setMonitorNum(Constants.ZERO);
        zdData.setReachNum(Constants.ZERO);
        zdData.setNoReachNum(Constants.ZERO);
        zdData.setType(InstrumentTypeEnum.ZD.getType());
        zdData.setReachRate(Constants.ZERO);
        map.put(InstrumentTypeEnum.ZD.getType(),zdData);
        map.put(InstrumentTypeEnum.SS.getType(),ssData);
        List<String> codes = getInstrumentCodes(miningAreaId,productLineId);
        // With no matching instruments the query is skipped and the zero defaults are returned.
        if (CollUtil.isNotEmpty(codes)){
            QueryWrapper<ReachRateAnalysis> queryWrapper = new QueryWrapper<>();
            // Both day bounds are inclusive: ge on startDate and le on endDate.
            queryWrapper.lambda().ge(ReachRateAnalysis::getAnalysisDay,startDate);
            queryWrapper.lambda().le(ReachRateAnalysis::getAnalysisDay,endDate);
            queryWrapper.lambda().in(ReachRateAnalysis::getCode,codes);
            List<ReachRateAnalysis> dataList = list(queryWrapper);
            if (CollUtil.isNotEmpty(dataList)){
                // Rows are split by type so each entry sums only its own instruments' counts.
                List<ReachRateAnalysis> ssDataList = dataList.stream().filter(e -> e.getType().equals(InstrumentTypeEnum.SS.getType())).collect(Collectors.toList());
                // Rows with a null count are filtered out, so they add nothing to the sum instead
                // of failing the unboxing.
                map.get(InstrumentTypeEnum.SS.getType()).setMonitorNum(ssDataList.stream().filter(e->Objects.nonNull(e.getMonitorNum())).mapToInt(ReachRateAnalysis::getMonitorNum).sum());
                map.get(InstrumentTypeEnum.SS.getType()).setReachNum(ssDataList.stream().filter(e->Objects.nonNull(e.getReachNum())).mapToInt(ReachRateAnalysis::getReachNum).sum());
                map.get(InstrumentTypeEnum.SS.getType()).setNoReachNum(ssDataList.stream().filter(e->Objects.nonNull(e.getNoReachNum())).mapToInt(ReachRateAnalysis::getNoReachNum).sum());
                map.get(InstrumentTypeEnum.SS.getType()).setType(InstrumentTypeEnum.SS.getType());
                // map.get for SS returns the same ssData object, so the sums set just above are
                // read back here. The rate is reach over monitor as a rounded percentage: 45
                // reached of 60 monitored gives 75.
                map.get(InstrumentTypeEnum.SS.getType()).setReachRate((int) Math.round(ssData.getReachNum().intValue()/(double) ssData.getMonitorNum().intValue()*100));

                List<ReachRateAnalysis> zdDataList = dataList.stream().filter(e -> e.getType().equals(InstrumentTypeEnum.ZD.getType())).collect(Collectors.toList());
                map.get(InstrumentTypeEnum.ZD.getType()).setMonitorNum(zdDataList.stream().filter(e->Objects.nonNull(e.getMonitorNum())).mapToInt(ReachRateAnalysis::getMonitorNum).sum());
                map.get(InstrumentTypeEnum.ZD.getType()).setReachNum(zdDataList.stream().filter(e->Objects.nonNull(e.getReachNum())).mapToInt(ReachRateAnalysis::getReachNum).sum());
                map.get(InstrumentTypeEnum.ZD.getType()).setNoReachNum(zdDataList.stream().filter(e->Objects.nonNull(e.getNoReachNum())).mapToInt(ReachRateAnalysis::getNoReachNum).sum());
                map.get(InstrumentTypeEnum.ZD.getType()).setType(InstrumentTypeEnum.ZD.getType());
                // Same calculation for ZD, e.g. 7 reached of 9 monitored is 77.78, rounded to 78.
                map.get(InstrumentTypeEnum.ZD.getType()).setReachRate((int) Math.round(zdData.getReachNum().intValue()/(double) zdData.getMonitorNum().intValue()*100));
            }
        }
        return new ArrayList<>(map.values());
    }

    @Override
    public List<ChartMulitRes> queryReachRateLine(ReachRateLineReq req) {
        // Day-to-rate maps for the current and comparison ranges; seeding every day with zero
        // makes days without data still appear on the chart.
        Map<String,Integer> rateMap = new HashMap<>(16);
        Map<String,Integer> compareRateMap = new HashMap<>(16);
        List<ChartMulitRes> list = new ArrayList<>();
        List<DataListRes> currentList = new ArrayList<>();
        List<DataListRes> compareList = new ArrayList<>();
        ChartMulitRes data = new ChartMulitRes();
        ChartMulitRes compareData = new ChartMulitRes();
        data.setLegend("当前数据");
        compareData.setLegend("对比数据");
        // getBetweenDays supplies the day strings of each range, and a null result is guarded
        // below so the series is simply left unseeded.
        List<String> dates = DateUtils.getBetweenDays(req.getStartDate(), req.getEndDate());
        List<String> compareDates = DateUtils.getBetweenDays(req.getCompareStartDate(), req.getCompareEndDate());
        if (Objects.nonNull(dates)){
            dates.forEach(i->{
                if (StringUtils.isNotBlank(i)){
                    // Blank day strings are not used as keys in the current series.
                    rateMap.put(i,Constants.ZERO);
                }
            });
        }
        if (Objects.nonNull(compareDates)){
            compareDates.forEach(i-> {
                Integer integer = compareRateMap.put(i, Constants.ZERO);
            });
        }

        // Same instrument selection as queryReachRate, but only SS rows are read for both series.
        List<String> codes = getInstrumentCodes(req.getMiningAreaId(),req.getProductLineId());
        if (CollUtil.isNotEmpty(codes)){
            List<ReachRateAnalysis> dataList = list(Wrappers.<ReachRateAnalysis>lambdaQuery()
                    .in(ReachRateAnalysis::getCode,codes)
                    .eq(ReachRateAnalysis::getType,InstrumentTypeEnum.SS.getType())
                    .ge(ReachRateAnalysis::getAnalysisDay, req.getStartDate())
                    .le(ReachRateAnalysis::getAnalysisDay, req.getEndDate()));
            if (CollUtil.isNotEmpty(dataList)){
                // loadData overwrites the seeded zeros for the days that have data.
                loadData(dataList,rateMap);
            }
            // The comparison series reuses the same instrument codes with its own inclusive day
            // range.
            List<ReachRateAnalysis> compareDataList = list(Wrappers.<ReachRateAnalysis>lambdaQuery()
                    .in(ReachRateAnalysis::getCode,codes)
                    .eq(ReachRateAnalysis::getType,InstrumentTypeEnum.SS.getType())
                    .ge(ReachRateAnalysis::getAnalysisDay, req.getCompareStartDate())
                    .le(ReachRateAnalysis::getAnalysisDay, req.getCompareEndDate()));
            if (CollUtil.isNotEmpty(compareDataList)){
                loadData(compareDataList,compareRateMap);
            }
        }
        // HashMap order is arbitrary, so entries are collected first and then sorted by day name;
        // string order matches calendar order when the day strings share a fixed-width format.
        rateMap.forEach((k,v)->{
            currentList.add(DataListRes.builder().name(k).value(v.toString()).build());
        });
        compareRateMap.forEach((k,v)->{
            compareList.add(DataListRes.builder().name(k).value(v.toString()).build());
        });
        currentList.sort(Comparator.comparing(DataListRes::getName));
        compareList.sort(Comparator.comparing(DataListRes::getName));
        data.setDataList(currentList);
        compareData.setDataList(compareList);
        // The current series is added first and the comparison series second, matching their
        // legends.
        list.add(data);
        list.add(compareData);
        return list;
    }

    /**
     * Groups rows by analysis day, sums counts across all of that day's instruments and writes the
     * rounded percentage into rateMap: 18 reached of 24 monitored gives 75. A day where either sum
     * is zero keeps its existing value, which is the seeded zero.
     */
    private void loadData(List<ReachRateAnalysis> dataList,Map<String,Integer> rateMap) {
        dataList.stream().collect(Collectors.groupingBy(ReachRateAnalysis::getAnalysisDay)).forEach((k,v)->{
            int monitorNum = v.stream().filter(e -> Objects.nonNull(e.getMonitorNum())).mapToInt(ReachRateAnalysis::getMonitorNum).sum();
            int reachNum = v.stream().filter(e -> Objects.nonNull(e.getReachNum())).mapToInt(ReachRateAnalysis::getReachNum).sum();
            if (monitorNum != Constants.ZERO && reachNum != Constants.ZERO){
                int rate = (int) Math.round(reachNum/(double)monitorNum*100);
                rateMap.put(k,rate);
            }
        });
    }

    /**
     * Returns the codes of SS or ZD instruments; mining area and production line filters are added
     * only when non-blank, so with both blank it covers every SS and ZD instrument.
     */
    private List<String> getInstrumentCodes(String miningAreaId,String productLineId){
        QueryWrapper<Instrument> instrumentQuery = new QueryWrapper<>();
        if (StringUtils.isNotBlank(miningAreaId)){
            instrumentQuery.lambda().eq(Instrument::getMiningAreaId,miningAreaId);
        }
        if (StringUtils.isNotBlank(productLineId)){
            instrumentQuery.lambda().eq(Instrument::getProductionLineId,productLineId);
        }
        // The type test is wrapped in and(...) so the OR stays grouped and the area and line
        // filters still apply to both types.
        instrumentQuery.lambda().and(condition->{
            condition.eq(Instrument::getType,InstrumentTypeEnum.SS.getType()).or().eq(Instrument::getType,InstrumentTypeEnum.ZD.getType());
        });
        List<Instrument> instruments = instrumentService.list(instrumentQuery);
        if (CollUtil.isNotEmpty(instruments)){
            return instruments.stream().map(Instrument::getCode).collect(Collectors.toList());
        }
        // Returns null, not an empty list, when no instrument matches; both callers check with
        // CollUtil.isNotEmpty, which treats null and empty alike.
        return null;
    }
}
