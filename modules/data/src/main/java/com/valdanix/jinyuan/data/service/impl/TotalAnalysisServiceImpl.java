/*
 * Builds the totals-analysis views for a mining area and its production lines. It draws on hourly
 * and daily aggregates in MongoDB, equipment factor configuration fetched over Feign, and rate
 * maps from the situational-awareness service. queryProduceData sums treated water and chemical
 * dosage over a date range and derives dosage per unit of water. queryOutWaterAnalysis and
 * queryProduceLineAnalysis both narrow the requested lines through queryInOutWaterConf, which
 * keeps only facility lines that have configured equipment. The out-water path loads twenty days
 * of instrument totals once, then getDataVal reduces each line-day to one value for the point and
 * its two comparisons.
 */
package com.valdanix.jinyuan.data.service.impl;

import static com.valdanix.jinyuan.data.support.Constants.DECIMAL_FORMAT;
import static com.valdanix.jinyuan.data.support.Constants.DTF;
import static com.valdanix.jinyuan.data.support.Constants.FOUR_DECIMAL_FORMAT;
import static com.valdanix.jinyuan.data.support.Constants.ZERO;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorRuleEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.service.TotalAnalysisService;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class TotalAnalysisServiceImpl implements TotalAnalysisService {

    /**
     * Factor type whose daily sums getDataVal divides by 1000; other types keep their raw scale.
     */
    public static final int FLOW_TYPE = 2;
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private FacilityService facilityService;

    @Resource
    private SituationalAwarenessService situationalAwarenessService;


    /**
     * Every result field starts as the ZERO string, so an empty range or a zero water volume
     * yields zeros rather than nulls.
     */
    @Override
    public ProduceDataRes queryProduceData(String miningAreaId, String startDate, String endDate) {
        ProduceDataRes dto = new ProduceDataRes();
        dto.setSewageTreatmentCapacity(ZERO.toString());
        dto.setChemicalsConsumption(ZERO.toString());
        dto.setPacChemicalsConsumption(ZERO.toString());
        dto.setPamChemicalsConsumption(ZERO.toString());
        String startTime=startDate + " 00:00:00";
        // dataTime is compared as a string against these bounds, and the upper bound stops at the
        // 23:00 hour of the end date.
        String endTime=endDate + " 23:00:00";
        double waterYieldSum=0;
        Query query=new Query();
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        // Both finds share this Query: the dosage lookup runs first with only time and area
        // criteria, and the type criterion added afterwards mutates the same query, so swapping
        // the two finds would also filter dosage records by the CS type.
        query.addCriteria(Criteria.where("miningAreaId").is(miningAreaId));
        //药耗数据
        List<DosageHourSum> dosageHourSumList=mongoTemplate.find(query,DosageHourSum.class,
                "dosage_hour_sum");
        //水量数据
        List<WaterYieldHourSum> dataList = mongoTemplate.find(query.addCriteria(Criteria.where("type").is(FactorFunctionTypeEnum.CS.getCode())), WaterYieldHourSum.class,
                "water_yield_hour_sum");
        //组装数据
        if (CollectionUtil.isNotEmpty(dataList)){
            // Null yields are skipped and the total is divided by 1000; e.g. hourly yields of 1200
            // and 1300 give 2.5.
            waterYieldSum =dataList.stream().filter(e->Objects.nonNull(e.getWaterYield()))
                    .mapToDouble(WaterYieldHourSum::getWaterYield).sum()/1000;
            dto.setSewageTreatmentCapacity(DECIMAL_FORMAT.format(waterYieldSum));
        }
        if (CollectionUtil.isNotEmpty(dosageHourSumList)){
            //药耗量
            double quantity=dosageHourSumList.stream().filter(e->Objects.nonNull(e.getDosage()))
                    .mapToDouble(DosageHourSum::getDosage).sum();
            // A zero dosage or zero water total leaves the ZERO default in place and avoids
            // dividing by zero.
            if (quantity!=ZERO.doubleValue()&&waterYieldSum!=ZERO.doubleValue()){
                // The divisor is the formatted-then-parsed water total, so the ratio uses the same
                // rounded volume shown in sewageTreatmentCapacity; e.g. a dosage of 10 over a
                // shown 2.5 gives 4.
                double val=quantity/Double.parseDouble(DECIMAL_FORMAT.format(waterYieldSum));
                dto.setChemicalsConsumption(FOUR_DECIMAL_FORMAT.format(val));
            }
            // Effectively final copy so the grouping lambda can read the water total.
            double finalWaterYieldSum = waterYieldSum;
            // Only the PAC and PAM groups get a per-unit figure, while other types still count
            // toward the overall total above; Collectors.groupingBy throws on a null key, so each
            // dosage record needs a type.
            dosageHourSumList.stream().collect(Collectors.groupingBy(DosageHourSum::getType))
                    .forEach((k,v)->{
                        if(k.equals(MedicamentTypeEnum.PAC.getCode())) {
                            double pac = v.stream().filter(e -> Objects.nonNull(e.getDosage()))
                                    .mapToDouble(DosageHourSum::getDosage).sum();
                            if (pac != ZERO.doubleValue() && finalWaterYieldSum != ZERO.doubleValue()) {
                                dto.setPacChemicalsConsumption(FOUR_DECIMAL_FORMAT.format(pac /
                                        Double.parseDouble(DECIMAL_FORMAT.format(
                                                finalWaterYieldSum))));
                            }
                        }
                        if(k.equals(MedicamentTypeEnum.PAM.getCode())) {
                            double pam = v.stream().filter(e -> Objects.nonNull(e.getDosage()))
                                    .mapToDouble(DosageHourSum::getDosage).sum();
                            if (pam != ZERO.doubleValue() && finalWaterYieldSum != ZERO.doubleValue()) {
                                dto.setPamChemicalsConsumption(FOUR_DECIMAL_FORMAT.format(pam /
                                        Double.parseDouble(DECIMAL_FORMAT.format(
                                                finalWaterYieldSum))));
                            }
                        }
                            });
            }
        return dto;
    }

    /**
     * Returns one series per requested line that has CS-type equipment configured, each with one
     * point per day from today minus 9 to today plus day-before and ten-days-before comparisons;
     * requested ids outside the configured lines are dropped.
     */
    @Override
    public List<OutWaterDataAnalysisRes> queryOutWaterAnalysis(Set<String> productLineIds, Integer factorType) {
        List<String> productLines = queryInOutWaterConf(FactorFunctionTypeEnum.CS.getCode());
        if (CollUtil.isEmpty(productLines)) {
            return new ArrayList<>();
        }

        List<String> newProductLineIds = productLineIds.stream().filter(e -> productLines.contains(e)).collect(Collectors.toList());

        Map<String, String> productLineMap = facilityService.getProductLineMap();
        // Only the first configuration returned for this factor type is used; its equipment on the
        // kept lines supplies the instrument codes and the per-line rule, and when a line has
        // several equipment entries the last rule seen wins.
        List<EquipmentFactorDetailDTO> equipmentFactors = equipmentFactorFeignClient.getInOutWaterConf(FactorFunctionTypeEnum.CS.getCode(), factorType, null, null, null).getData();
        if (CollectionUtils.isEmpty(equipmentFactors)) {
            return Lists.newArrayList();
        }

        EquipmentFactorDetailDTO item = equipmentFactors.get(0);
        Set<String> codes = new HashSet<>();
        Map<String, Integer> ruleMap = new HashMap<>(16);
        if (CollectionUtil.isNotEmpty(item.getEquipmentList())) {
            item.getEquipmentList().forEach(e -> {
                if (newProductLineIds.contains(e.getProductionLineId())) {
                    codes.add(e.getCode());
                    ruleMap.put(e.getProductionLineId(), e.getRule());
                }
            });
        }
        // One fetch covers every line and day; grouping by line and then by dataTime lets
        // getDataVal look up any line-day without further queries.
        List<InstrumentDayDataRes> instrumentData = queryInstrumentTotalData(factorType, codes, newProductLineIds);
        Map<String, List<InstrumentDayDataRes>> instrumentDataMap = instrumentData.stream().collect(Collectors.groupingBy(InstrumentDayDataRes::getProductLineId));
        // The instrument fetch reaches back 19 days so the earliest shown day, today minus 9,
        // still has its ten-days-earlier comparison at today minus 19.
        List<String> days = DateUtil.getTwoDaysDayAsc(DTF.format(LocalDate.now().minusDays(9)), DTF.format(LocalDate.now()));

        return StreamUtils.map(newProductLineIds, lineId -> {
            OutWaterDataAnalysisRes result = new OutWaterDataAnalysisRes();
            List<DataListRes> dataDetailList = new ArrayList<>();
            // Falls back to the raw line id when the line map is null or lacks it.
            result.setLegend(Optional.ofNullable(productLineMap).map(m -> m.get(lineId)).orElse(lineId));

            List<InstrumentDayDataRes> lineInstrumentData = instrumentDataMap.getOrDefault(lineId, Lists.newArrayList());
            Map<String, List<InstrumentDayDataRes>> dayDataMap = StreamUtils.groupBy(lineInstrumentData, InstrumentDayDataRes::getDataTime);

            days.forEach(day -> {
                DataListRes data = new DataListRes();
                double dataVal = getDataVal(factorType, ruleMap, lineId, dayDataMap, TimeUtils.toLocalDate(day));
                data.setFactorType(factorType);
                data.setName(day);
                data.setValue(DECIMAL_FORMAT.format(dataVal));

                // 环比
                double qoq = getDataVal(factorType, ruleMap, lineId, dayDataMap, TimeUtils.toLocalDate(day).minusDays(1));
                data.setQoq(DECIMAL_FORMAT.format(qoq));
                // Percent change against the previous day, null when that value is not positive;
                // e.g. 12 against 10 gives 20.
                Double qoqRate = qoq > 0 ? (dataVal - qoq) * 100 / qoq : null;
                data.setQoqRate(Optional.ofNullable(qoqRate).map(DECIMAL_FORMAT::format).orElse(null));

                // 同比
                double yoy = getDataVal(factorType, ruleMap, lineId, dayDataMap, TimeUtils.toLocalDate(day).minusDays(10));
                // Same formula against the value ten days earlier.
                Double yoyRate = yoy > 0 ? (dataVal - yoy) * 100 / yoy : null;
                data.setYoy(DECIMAL_FORMAT.format(yoy));
                data.setYoyRate(Optional.ofNullable(yoyRate).map(DECIMAL_FORMAT::format).orElse(null));
                dataDetailList.add(data);
            });
            // Points end up ordered by their day string.
            dataDetailList.sort(Comparator.comparing(DataListRes::getName));
            result.setDataList(dataDetailList);
            return result;
        });
    }

    /**
     * Reduces one line-day of instrument records to one number. Blank dataVal strings are skipped
     * and the rest go through Double.parseDouble, so a non-numeric value throws. Under the AVG
     * rule the sum is divided by the summed num counts, any other non-null rule returns the sum,
     * and a line without a rule returns 0. Example: values "30" and "50" with nums 4 and 6 give 8
     * under AVG or 80 otherwise; for FLOW_TYPE the sum first becomes 0.08, averaging to 0.008.
     */
    private double getDataVal(Integer factorType, Map<String, Integer> ruleMap, String lineId, Map<String, List<InstrumentDayDataRes>> dayDataMap, LocalDate day) {
        double dataVal = ZERO;
        // The key is the day formatted by TimeUtils, so it must match the dataTime strings the
        // records were grouped by; a day without records gives 0.
        List<InstrumentDayDataRes> oneDayInstrumentData = dayDataMap.getOrDefault(TimeUtils.format(day), Lists.newArrayList());
        double valSum = oneDayInstrumentData.stream().filter(h -> StringUtils.isNotBlank(h.getDataVal())).mapToDouble(t -> Double.parseDouble(t.getDataVal())).sum();
        if (factorType == FLOW_TYPE) {
            valSum = valSum / 1000;
        }
        double dataSize = oneDayInstrumentData.stream().filter(e -> Objects.nonNull(e.getNum())).mapToInt(InstrumentDayDataRes::getNum).sum();
        if (ruleMap.containsKey(lineId) && Objects.nonNull(ruleMap.get(lineId))) {
            if (ruleMap.get(lineId).equals(FactorRuleEnum.AVG.getCode())) {
                // Either total being zero returns 0 instead of dividing.
                dataVal = (valSum == ZERO.doubleValue() || dataSize == ZERO.doubleValue()) ? 0 : valSum / dataSize;
            } else {
                dataVal = valSum;
            }
        }
        return dataVal;
    }

    /**
     * Returns five named rate entries per requested line that has in/out water equipment
     * configured; a rate missing from its map becomes the ZERO string, and the legend is set only
     * when the facility line map knows the id.
     */
    @Override
    public List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String miningAreaId,Set<String> productLineIds, String startDate, String endDate) {
        List<OutWaterDataAnalysisRes> list = new ArrayList<>();
        String startTime=startDate + " 00:00:00";
        // Unlike queryProduceData the end bound runs to 23:59:59, while the alarm-handling query
        // receives the bare dates.
        String endTime=endDate + " 23:59:59";
        Map<String, String> map = facilityService.getProductLineMap();
        //正常运行率
        Map<String,Double> normalRunningRateMap=situationalAwarenessService.
                queryPumpNormalRunningRateByMini(productLineIds,startTime,endTime);
        //进水负荷率
        Map<String,Double> influentLoadRateMap=situationalAwarenessService.
                queryInfluentLoadsRateByMini(productLineIds,startTime,endTime);
        //报警处理率
        Map<String,Double> warnDealRateMap=situationalAwarenessService.
                queryWarnDealRateByMini(productLineIds,startDate,endDate);
        //ss去除率
        Map<String,Double> ssRemoveRateMap=situationalAwarenessService.
                querySSRomoveRateMap(productLineIds,startTime,endTime);
        //水质达标率
        Map<String,String> waterQualityRateMap=situationalAwarenessService
                .queryWaterQualityRateMap(null,productLineIds,startTime,endTime);

        // The rate maps above are fetched for every requested id before this filter; here the
        // config lookup is given a null type instead of the CS code.
        List<String> productLines = queryInOutWaterConf(null);
        if (CollUtil.isEmpty(productLines)) {
            return new ArrayList<>();
        }
        List<String> newProductLineIds = productLineIds.stream().filter(e -> productLines.contains(e)).collect(Collectors.toList());
        if (CollUtil.isEmpty(newProductLineIds)) {
            return new ArrayList<>();
        }

        newProductLineIds.forEach(i->{
            OutWaterDataAnalysisRes res = new OutWaterDataAnalysisRes();
            DataListRes normalRunning=new DataListRes();
            DataListRes influentLoads =new DataListRes();
            DataListRes warnDeal=new DataListRes();
            DataListRes ssRate=new DataListRes();
            DataListRes waterQualityRate=new DataListRes();
            List<DataListRes> dataList = new ArrayList<>();
            normalRunning.setName("正常运行率");
            influentLoads.setName("进水负荷率");
            warnDeal.setName("报警处理率");
            ssRate.setName("SS去除率");
            waterQualityRate.setName("水质达标率");
            // Each map must be non-null, since isEmpty is called on it before the key check.
            if (!map.isEmpty()&&map.containsKey(i)) {
                res.setLegend(map.get(i));
            }
            if (!influentLoadRateMap.isEmpty()&&influentLoadRateMap.containsKey(i)) {
                influentLoads.setValue(DECIMAL_FORMAT.format(influentLoadRateMap.get(i)));
            } else {
                influentLoads.setValue(ZERO.toString());
            }
            if (!warnDealRateMap.isEmpty()&&warnDealRateMap.containsKey(i)) {
                warnDeal.setValue(DECIMAL_FORMAT.format(warnDealRateMap.get(i)));
            } else {
                warnDeal.setValue(ZERO.toString());
            }
            if (!ssRemoveRateMap.isEmpty()&&ssRemoveRateMap.containsKey(i)) {
                ssRate.setValue(DECIMAL_FORMAT.format(ssRemoveRateMap.get(i)));
            } else {
                ssRate.setValue(ZERO.toString());
            }
            if (!waterQualityRateMap.isEmpty()&&waterQualityRateMap.containsKey(i)) {
                // This rate already arrives as a string and is stored unformatted, unlike the
                // others, which pass through DECIMAL_FORMAT.
                waterQualityRate.setValue(waterQualityRateMap.get(i));
            } else {
                waterQualityRate.setValue(ZERO.toString());
            }
            if (!normalRunningRateMap.isEmpty()&&normalRunningRateMap.containsKey(i)){
                normalRunning.setValue(DECIMAL_FORMAT.format(normalRunningRateMap.get(i)));
            }else {
                normalRunning.setValue(ZERO.toString());
            }
            // This insertion order fixes the order of entries in each line's dataList.
            dataList.add(normalRunning);
            dataList.add(influentLoads);
            dataList.add(warnDeal);
            dataList.add(ssRate);
            dataList.add(waterQualityRate);
            res.setDataList(dataList);
            list.add(res);
        });
        return list;
    }


    /**
     * Reads daily instrument totals for the factor type, codes and lines from today minus 19 to
     * today, with dataTime compared as DTF-formatted strings; an empty codes or line set matches
     * no documents.
     */
    private List<InstrumentDayDataRes> queryInstrumentTotalData(Integer factorType, Set<String> codes, List<String> productLines) {
        String startTime = DTF.format(LocalDate.now().minusDays(19));
        String endTime = DTF.format(LocalDate.now());
        Query query = new Query();
        query.addCriteria(Criteria.where("type").is(factorType));
        query.addCriteria(Criteria.where("code").in(codes));
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("productLineId").in(productLines));

        return mongoTemplate.find(query, InstrumentDayDataRes.class, "instrument_day_sum");
    }

    /**
     * Collects the production line ids of every equipment entry in every returned configuration,
     * but only when the response result equals ZERO; otherwise the set stays empty and an empty
     * list returns. The ids are then matched against facilityService's product lines, so the list
     * follows facility order and leaves out configured ids with no facility.
     */
    private List<String> queryInOutWaterConf(Integer type) {
        Set<String> productLineIds = new HashSet<>();
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(type, null, null, null, null);
        if (res.getResult().equals(ZERO)) {
            res.getData().forEach(i -> {
                if (CollUtil.isNotEmpty(i.getEquipmentList())) {
                    productLineIds.addAll(i.getEquipmentList().stream().map(e -> e.getProductionLineId()).collect(Collectors.toList()));
                }
            });
        }
        Collection<FacilityDTO> facilities = facilityService.getProductLine();
        return facilities.stream().filter(e -> productLineIds.contains(e.getId())).map(e->e.getId()).collect(Collectors.toList());
    }
}
