/*
 * Computes dashboard indicators for production lines and mining areas: influent load, pump and
 * instrument running rates, patrol and maintenance task completion, warning relief rate, water
 * quality pass rate, suspended-solids removal, water yield and chemical dosage per volume. Most
 * metrics read hourly or daily summary collections from MongoDB through the shared MongoTemplate.
 * Rows are grouped by production line, mining area or code, a per-group value is computed, and the
 * single-value methods return the unweighted mean of those group values as a formatted string.
 * Other inputs are the facility list from JcssManagerService, task statistics from
 * StatsTaskSumService, water quality rows through MyBatis-Plus, and equipment and instrument lists
 * from Feign clients.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilitySearchDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InfluentLoadsRateHour;
import com.valdanix.jinyuan.data.domain.SsRemovalRateHour;
import com.valdanix.jinyuan.data.domain.WarningDaySum;
import com.valdanix.jinyuan.data.domain.WaterQualityRate;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.response.StatsTaskSumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChemicalsConsumptionRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarningDataDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarningSumDTO;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningRecordDTO;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.request.StatsTaskSearchDTO;
import com.valdanix.jinyuan.data.service.BusinessDataService;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.service.StatsTaskSumService;
import com.valdanix.jinyuan.data.service.WaterQualityRateService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.aggregation.GroupOperation;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

/**
 * Holds no mutable state of its own; every method builds its query from its arguments and the
 * clock, so calls can come in any order.
 */
@Service
@Slf4j
public class SituationalAwarenessServiceImpl implements SituationalAwarenessService {

    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private WaterQualityRateService waterQualityRateService;
    @Resource
    private StatsTaskSumService statsTaskSumService;
    @Resource
    private IInstrumentFeignClient instrumentFeignClient;
    @Resource
    private IEquipmentFeignClient equipmentFeignClient;
    @Resource
    private BusinessDataService businessDataService;
    /**
     * Tenant passed to the facility lookups in getSewageTreatment and getSewageTreatmentDay.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;


    @Override
    public String queryInfluentLoadsRate(Set<String> productionLineIds, String startTime, String endTime) {
        // Stays zero when no line has influent rows, so an empty result is still a formatted zero
        // rather than an error.
        double result = 0.00;
        Map<String , Double> map = productionLineRate(productionLineIds , startTime , endTime);
        if (!map.isEmpty()) {
            // Each production line counts once regardless of how many rows it has; for example
            // lines at 60 and 80 give 70.
            result = map.values().stream().mapToDouble(Double::new).average().orElse(0.00);
        }
        return Constants.DECIMAL_FORMAT.format(result);
    }

    @Override
    public Map<String, Double> getSewageTreatment() {
        // Maps facility id to its hourly capacity; a facility whose dataJson lacks the key gets no
        // entry, while a present but null value becomes 0.0.
        Map<String , Double> map = new HashMap<>(16);
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        Collection<FacilityDTO> facility = this.jcssManagerService.getList(tenantId , productionLine);
        if (CollectionUtil.isNotEmpty(facility)) {
            facility.forEach(i -> {
                if (!i.getDataJson().isEmpty() && i.getDataJson().containsKey("SewageTreatmentCapacityHourId")) {
                    // The value is read through toString and parseDouble, so a non-numeric entry
                    // throws NumberFormatException and aborts the whole map.
                    map.put(i.getId() ,i.getDataJson().get("SewageTreatmentCapacityHourId") == null ? 0.0
                            : Double.parseDouble(i.getDataJson().get("SewageTreatmentCapacityHourId").toString()));
                }
            });
        }
        return map;
    }

    @Override
    public Map<String, Double> getSewageTreatmentDay() {
        // Same lookup as getSewageTreatment but reads the daily capacity key instead of the hourly
        // one.
        Map<String , Double> map = new HashMap<>(16);
        FacilitySearchDTO productionLine = new FacilitySearchDTO();
        productionLine.setTypeCode("ProductionLine");
        Collection<FacilityDTO> facility = this.jcssManagerService.getList(tenantId , productionLine);
        if (CollectionUtil.isNotEmpty(facility)) {
            facility.forEach(i -> {
                if (!i.getDataJson().isEmpty() && i.getDataJson().containsKey("SewageTreatmentCapacityId")) {
                    map.put(i.getId() ,i.getDataJson().get("SewageTreatmentCapacityId") == null ? 0.0
                            : Double.parseDouble(i.getDataJson().get("SewageTreatmentCapacityId").toString()));
                }
            });
        }
        return map;
    }

    @Override
    public String queryPumpNormalRunningRate(Set<String> productionLineIds, String startTime, String endTime) {
        Map<String , Double> dataMap = queryPumpNormalRunningRateByMini(productionLineIds , startTime , endTime);
        // An empty map happens when no lines were requested and no warned line has equipment
        // counted; dividing by its zero size would give NaN, so zero is returned first.
        if (CollUtil.isEmpty(dataMap)) {
            return Constants.ZERO.toString();
        }
        // Unweighted mean over lines: a line at 100 and one at 50 give 75, whatever their pump
        // counts.
        double rateSum = dataMap.values().stream().mapToDouble(e -> e).sum();
        double num = dataMap.keySet().size();
        return Constants.DECIMAL_FORMAT.format(rateSum / num);
    }

    @Override
    public String queryPatrolTaskRate(Set<String> miningAreaIds, String startTime, String endTime) {
        // The string times are converted to LocalDateTime by TimeUtils, so they must be in the
        // format it parses.
        StatsTaskSearchDTO search = new StatsTaskSearchDTO();
        search.setStartTime(TimeUtils.toLocalDateTime(startTime));
        search.setEndTime(TimeUtils.toLocalDateTime(endTime));
        search.setMiningAreaIds(miningAreaIds);
        List<StatsTaskSumRes> dataList = statsTaskSumService.statsTask(search);
        String result = Constants.ZERO.toString();
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<String , Double> dataMap = new HashMap<>(16);
            // Rows are grouped by mining area so each area's finished and dispatched counts are
            // summed before dividing, and the area rates are then averaged.
            dataList.stream().collect(Collectors.groupingBy(StatsTaskSumRes::getMiningAreaId)).forEach((k , v) -> {
                double rate = Constants.ZERO;
                int finishNum = v.stream().mapToInt(StatsTaskSumRes::getPatrolTaskFinish).sum();
                int dispatchNum = v.stream().mapToInt(StatsTaskSumRes::getPatrolTaskAll).sum();
                // An area with nothing dispatched scores 0 and still counts in the mean; for
                // example area A at 3 of 4 (75) and area B at 0 of 0 give 37.5.
                if (dispatchNum != Constants.ZERO) {
                    rate = (double) finishNum / dispatchNum * 100;
                }
                dataMap.put(k , rate);
            });
            double valSum = dataMap.values().stream().mapToDouble(e -> e).sum();
            double num = dataMap.keySet().size();
            result = Constants.DECIMAL_FORMAT.format(valSum / num);
        }
        return result;
    }

    @Override
    public String queryMaintenanceTaskRate(Set<String> miningAreaIds, String startTime, String endTime) {
        String result = Constants.ZERO.toString();
        StatsTaskSearchDTO search = new StatsTaskSearchDTO();
        search.setStartTime(TimeUtils.toLocalDateTime(startTime));
        search.setEndTime(TimeUtils.toLocalDateTime(endTime));
        search.setMiningAreaIds(miningAreaIds);
        List<StatsTaskSumRes> dataList = statsTaskSumService.statsTask(search);
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<String , Double> dataMap = new HashMap<>(16);
            // Same grouping and averaging as queryPatrolTaskRate, using the maintenance counters
            // instead of the patrol ones.
            dataList.stream().collect(Collectors.groupingBy(StatsTaskSumRes::getMiningAreaId)).forEach((k , v) -> {
                double rate = Constants.ZERO;
                int finishNum = v.stream().mapToInt(StatsTaskSumRes::getMaintenanceTaskFinish).sum();
                int dispatchNum = v.stream().mapToInt(StatsTaskSumRes::getMaintenanceTaskAll).sum();
                if (dispatchNum != Constants.ZERO) {
                    rate = (double) finishNum / dispatchNum * 100;
                }
                dataMap.put(k , rate);
            });
            double valSum = dataMap.values().stream().mapToDouble(e -> e).sum();
            double num = dataMap.keySet().size();
            result = Constants.DECIMAL_FORMAT.format(valSum / num);
        }
        return result;
    }

    @Override
    public String queryInstrumentWarningRate(Set<String> productionLineIds, String startTime, String endTime) {
        String result = Constants.ZERO.toString();
        Criteria criteria = new Criteria();
        // With no ids the warning query covers every line, but the instrument count below filters
        // on the same set, so an empty set ends with a zero count and a result of "0".
        if (CollectionUtil.isNotEmpty(productionLineIds)) {
            criteria.and("productLineId").in(productionLineIds);
        }
        criteria.and("startTime").gte(startTime).lte(endTime);
        // Only warnings from monitor data, or offline warnings whose offlineType is 2, count
        // against instruments.
        criteria.orOperator(Criteria.where("source").is(WarningSourceEnum.MONITOR_DATA.getType()),
                Criteria.where("source").is(WarningSourceEnum.OFFLINE.getType()).andOperator(Criteria.where("offlineType").is(2)));
        // Grouping on code makes the list length the number of distinct warned instruments, not
        // the number of warnings.
        List<WarningSumDTO> dataList = queryWarnByParam(Aggregation.group("code").count().as("value") , criteria);
        double warnNum = dataList.size();
        //仪表总数
        double allInstrumentNum = 0.0;
        // Fetches every instrument with no filters and counts those on the requested lines in
        // memory.
        RestResultDTO<List<InstrumentInfoRes>> res = instrumentFeignClient.queryInstrumentList(null , null , null);
        // Instruments are counted only when the response result equals CommonJudgeEnum.NO's type;
        // otherwise the count stays zero and the method returns "0".
        if (res.getResult().equals(CommonJudgeEnum.NO.getType())) {
            allInstrumentNum = res.getData().stream().filter(e -> StringUtils.isNotBlank(e.getProductionLineId()) && productionLineIds.contains(e.getProductionLineId())).count();
        }
        // Both counts must be non-zero; for example 3 warned codes among 20 instruments give 15.
        if (warnNum != Constants.ZERO && allInstrumentNum != Constants.ZERO) {
            return Constants.DECIMAL_FORMAT.format(warnNum / allInstrumentNum * 100);
        }
        return result;
    }

    @Override
    public String querySsRemovalRateHour(Set<String> productionLineIds, String startTime, String endTime) {
        // Each line's value is already the mean of its non-null hourly removal rates, so this
        // averages line averages.
        Map<String , Double> dataMap = querySSRomoveRateMap(productionLineIds , startTime , endTime);
        if (!dataMap.isEmpty()) {
            double valSum = dataMap.values().stream().mapToDouble(e -> e).sum();
            double num = dataMap.keySet().size();
            return Constants.DECIMAL_FORMAT.format(valSum / num);
        }
        return "0";
    }

    @Override
    public Map<String , String> queryWaterField(List<String> productLineIds, String startTime, String endTime ,Integer type) {
        Map<String , String> map = new HashMap<>(16);
        List<WaterYieldHourSum> dataList = queryWaterYield(productLineIds , startTime , endTime , type);
        if (CollectionUtil.isNotEmpty(dataList)) {
            // Rows are filtered by production line but keyed by mining area, so every line of one
            // area adds to the same entry.
            dataList.stream().collect(Collectors.groupingBy(WaterYieldHourSum::getMiningAreaId)).forEach((k , v) -> {
                // Null yields are skipped and the sum is divided by 1000; for example hourly
                // yields 2500 and 1500 give 4.
                double waterYieldSum = v.stream().filter(e -> Objects.nonNull(e.getWaterYield())).mapToDouble(WaterYieldHourSum::getWaterYield).sum() / 1000;
                map.put(k , Constants.DECIMAL_FORMAT.format(waterYieldSum));
            });
        }
        return map;
    }

    @Override
    public Map<String, Double> queryInfluentLoadsRateByMini(Set<String> productionLineIds, String startTime, String endTime) {
        // Same per-line map that queryInfluentLoadsRate averages.
        return productionLineRate(productionLineIds , startTime , endTime);
    }

    @Override
    public Map<String, Double> queryPumpNormalRunningRateByMini(Set<String> productionLineIds, String startTime, String endTime) {
        // The returned map may hold requested lines pre-filled with 100 that had no warnings.
        return loadPumpNormalRunningRate(productionLineIds , startTime , endTime);
    }

    @Override
    public Map<String, Double> queryWarnDealRateByMini(Set<String> productionLineIds, String startDate, String endDate) {
        Map<String, Double> map = new HashMap<>(16);
        Map<String, List<WarningRecordDTO>> dayMap = new HashMap<>(16);
        Query query = new Query();
        // These locals span today's midnight to now and are separate from the startDate and
        // endDate parameters, which select the stored daily sums.
        String startTime = Constants.DF.format(LocalDateTime.now().with(LocalTime.MIN));
        String endTime = Constants.DF.format(LocalDateTime.now());
        // The bounds are strings formatted with Constants.DF, so stored start and end times must
        // use that same sortable format for the range test to work.
        Criteria startOperate = new Criteria().andOperator(Criteria.where("startTime").gte(startTime).lte(endTime));
        Criteria endOperate = new Criteria().andOperator(Criteria.where("endTime").gte(startTime).lte(endTime));
        // A record is taken when it started or ended within today, so one that began yesterday and
        // ended today is fetched and later excluded by the midnight test.
        query.addCriteria(new Criteria().orOperator(startOperate, endOperate));
        // Unlike the other queries, an empty id set is not skipped here; an empty $in matches no
        // records.
        query.addCriteria(Criteria.where("productLineId").in(productionLineIds));
        List<WarningRecordDTO> dataList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        if (CollectionUtil.isNotEmpty(dataList)) {
            dayMap.putAll(dataList.stream().collect(Collectors.groupingBy(WarningRecordDTO::getProductLineId)));
        }
        // When the range starts today, only today's live records are
        // used and the daily sums are not read.
        if (startDate.equals(Constants.DTF.format(LocalDate.now()))) {
            dayMap.forEach((k ,v) -> {
                int totalNum = Constants.ZERO;
                int relieveNum = Constants.ZERO;
                // dayMap.get(k) is the same list as v.
                for (WarningRecordDTO record : dayMap.get(k)) {
                    // A record adds to the total only if it started at or after midnight, and to the
                    // relieved count only if it is in the total and has an end time.
                    if (LocalDateTime.parse(record.getStartTime(), Constants.DF).isAfter(LocalDateTime.parse(startTime, Constants.DF))
                            || LocalDateTime.parse(record.getStartTime(), Constants.DF).isEqual(LocalDateTime.parse(startTime, Constants.DF))) {
                        totalNum += 1;
                    }
                    if (StringUtils.isNotBlank(record.getEndTime()) && !LocalDateTime.parse(record.getStartTime(), Constants.DF).isBefore(LocalDateTime.parse(startTime, Constants.DF))) {
                        relieveNum += 1;
                    }
                    // The rate is recomputed and put after every record, so the last put holds the
                    // full counts; for example 8 counted records with 6 relieved give 75.
                    double relieveRate;
                    if (totalNum != Constants.ZERO) {
                        relieveRate = (double) relieveNum / totalNum * 100D;
                    } else {
                        relieveRate = Constants.ZERO.doubleValue();
                    }
                    map.put(k , relieveRate);
                }
            });
        } else  {
            // Stored daily sums are matched on dataTime between the two date strings, inclusive.
            Query hisQuery = new Query();
            hisQuery.addCriteria(Criteria.where("dataTime").gte(startDate).lte(endDate));
            hisQuery.addCriteria(Criteria.where("productLineId").in(productionLineIds));
            List<WarningDaySum> daySumList = mongoTemplate.find(hisQuery, WarningDaySum.class, "warning_day_sum");
            if (CollectionUtil.isNotEmpty(daySumList)) {
                // Only lines that have at least one daily sum row appear in the result.
                daySumList.stream().collect(Collectors.groupingBy(WarningDaySum::getProductLineId)).forEach((k ,v) -> {
                    int totalNum = v.stream().mapToInt(WarningDaySum::getWarningNum).sum();
                    int relieveNum = v.stream().mapToInt(WarningDaySum::getRelieveNum).sum();
                    // When the range reaches today, today's live records are added on top of the
                    // stored daily sums for the same line. A line with live records but no daily sum row gets no entry.
                    if (!dayMap.isEmpty() && dayMap.containsKey(k) && endDate.compareTo(Constants.DTF.format(LocalDate.now())) >= 0) {
                        for (WarningRecordDTO record : dayMap.get(k)) {
                            if (LocalDateTime.parse(record.getStartTime(), Constants.DF).isAfter(LocalDateTime.parse(startTime, Constants.DF))
                                    || LocalDateTime.parse(record.getStartTime(), Constants.DF).isEqual(LocalDateTime.parse(startTime, Constants.DF))) {
                                totalNum += 1;
                            }
                            // Here any live record with an end time is counted as relieved,
                            // including one that started before midnight and was not added to the
                            // total.
                            if (StringUtils.isNotBlank(record.getEndTime())) {
                                relieveNum += 1;
                            }
                        }
                    }
                    double relieveRate;
                    // A line whose sums and live records total zero warnings gets a rate of 0
                    // rather than a division by zero.
                    if (totalNum != Constants.ZERO) {
                        relieveRate = (double) relieveNum / totalNum * 100D;
                    } else {
                        relieveRate = Constants.ZERO.doubleValue();
                    }
                    map.put(k , relieveRate);
                });
            }
        }
        return map;
    }

    @Override
    public String queryWaterQualityRate(Set<String> miningAreaIds, String startTime, String endTime) {
        String result = "0";
        // The date bounds compare against analysisDay, so startTime and endTime must be in the
        // form that column holds.
        List<WaterQualityRate> dataList = waterQualityRateService.list(Wrappers.<WaterQualityRate>lambdaQuery().
                in(WaterQualityRate::getMiningAreaId, miningAreaIds)
                .ge(WaterQualityRate::getAnalysisDay, startTime)
                .le(WaterQualityRate::getAnalysisDay, endTime));
        if (CollUtil.isNotEmpty(dataList)) {
            // Null counters are skipped, so a row missing either count adds nothing to that sum.
            int exceptionNum = dataList.stream().filter(e -> e.getExceptionNum() != null).mapToInt(WaterQualityRate::getExceptionNum).sum();
            int monitorNum = dataList.stream().filter(e -> e.getMonitorNum() != null).mapToInt(WaterQualityRate::getMonitorNum).sum();
            if (monitorNum != Constants.ZERO) {
                // Pass rate is the share of monitored samples without exceptions; for example 3
                // exceptions in 60 samples give 95.00.
                result = String.format("%.2f", (1 - (double) exceptionNum / monitorNum) * 100);
            } else {
                // Rows that exist but report no monitored samples count as fully passing, while no
                // rows at all give "0".
                result = "100";
            }
        }
        return result;
    }

    @Override
    public String queryConsumptionPer(Set<String> miningAreaIds, String startTime, String endTime, Integer type) {
        String result = "0";
        Query query = new Query();
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        double waterYieldSum = 0.0;
        double dosageSum = 0.0;
        // This find runs before the type criterion is added below; moving it after would also
        // filter dosage rows by the water yield type code.
        List<DosageHourSum> dosageHourSumList = mongoTemplate.find(query , DosageHourSum.class , "dosage_hour_sum");
        // addCriteria modifies the shared query object, so the water yield query carries the area
        // and time filters plus type CS.
        List<WaterYieldHourSum> waterYieldList = mongoTemplate.find(query.addCriteria(Criteria.where("type").is(FactorFunctionTypeEnum.CS.getCode())),
                WaterYieldHourSum.class, "water_yield_hour_sum");
        if (CollUtil.isNotEmpty(waterYieldList)) {
            waterYieldSum = waterYieldList.stream().filter(e -> Objects.nonNull(e.getWaterYield())).mapToDouble(WaterYieldHourSum::getWaterYield).sum();
        }
        if (CollUtil.isNotEmpty(dosageHourSumList)) {
            // Dosage rows are narrowed to the requested type in memory, not in the query.
            dosageSum = dosageHourSumList.stream().filter(e -> Objects.nonNull(e.getDosage()) && Objects.equals(e.getType(), type))
                    .mapToDouble(DosageHourSum::getDosage).sum();
        }
        if (waterYieldSum != Constants.ZERO.doubleValue() && dosageSum != Constants.ZERO.doubleValue()) {
            // Dosage is divided by yield over 1000; for example 50 against 20000 gives 2.5,
            // formatted with four decimals.
            result = Constants.FOUR_DECIMAL_FORMAT.format(dosageSum / (waterYieldSum / 1000));
        }
        return result;
    }

    @Override
    public Map<String, String> queryWaterQualityRateMap(Set<String> miningAreaIds, Set<String> productionLineIds, String startTime, String endTime) {
        Map<String , String > dataMap = new HashMap<>(16);
        // Grouping defaults to mining area; supplying production line ids switches it to line.
        boolean ifMinGroup = true;
        QueryWrapper<WaterQualityRate> queryWrapper = new QueryWrapper<>();
        // The date range is always applied, and each id filter only when its set is non-empty, so
        // with both sets empty every row in the range is read.
        queryWrapper.lambda().ge(WaterQualityRate::getAnalysisDay, startTime).le(WaterQualityRate::getAnalysisDay, endTime);
        if (CollUtil.isNotEmpty(miningAreaIds)) {
            queryWrapper.lambda().in(WaterQualityRate::getMiningAreaId, miningAreaIds);
        }
        if (CollUtil.isNotEmpty(productionLineIds)) {
            ifMinGroup = false;
            queryWrapper.lambda().in(WaterQualityRate::getProductLineId, productionLineIds);
        }
        List<WaterQualityRate> dataList = waterQualityRateService.list(queryWrapper);
        if (CollUtil.isNotEmpty(dataList)) {
            Map<String, List<WaterQualityRate>> waterQualityRateMap = new HashMap<>(16);
            if (ifMinGroup) {
                waterQualityRateMap.putAll(dataList.stream().collect(Collectors.groupingBy(WaterQualityRate::getMiningAreaId)));
            } else {
                waterQualityRateMap.putAll(dataList.stream().collect(Collectors.groupingBy(WaterQualityRate::getProductLineId)));
            }
            waterQualityRateMap.forEach((k , v) -> {
                int exceptionNum = v.stream().filter(e -> e.getExceptionNum() != null).mapToInt(WaterQualityRate::getExceptionNum).sum();
                int monitorNum = v.stream().filter(e -> e.getMonitorNum() != null).mapToInt(WaterQualityRate::getMonitorNum).sum();
                String rate;
                if (monitorNum != Constants.ZERO) {
                    // Same pass-rate formula as queryWaterQualityRate, applied per group; a group
                    // with no monitored samples gets "100".
                    rate = String.format("%.2f", (1 - (double) exceptionNum / monitorNum) * 100);
                } else {
                    rate = "100";
                }
                dataMap.put(k , rate);
            });
        }
        return dataMap;
    }

    @Override
    public Map<String, ChemicalsConsumptionRes> queryChemicalsConsumptionMap(Set<String> miningAreaIds, Map<String, String> waterYieldMap) {
        Map<String , ChemicalsConsumptionRes> dataMap = new HashMap<>(16);
        // Only today's dosage rows, from midnight to now, are read regardless of any date range
        // used for waterYieldMap.
        String startTime = Constants.DF.format(LocalDateTime.now().with(LocalTime.MIN));
        String endTime = Constants.DF.format(LocalDateTime.now());
        Query query = new Query();
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        List<DosageHourSum> dosageHourSumList = mongoTemplate.find(query , DosageHourSum.class , "dosage_hour_sum");
        if (CollUtil.isNotEmpty(dosageHourSumList)) {
            dosageHourSumList.stream().collect(Collectors.groupingBy(DosageHourSum::getMiningAreaId)).forEach((k , v) -> {
                // An area with dosage but no entry in waterYieldMap gets no result.
                if (!waterYieldMap.isEmpty() && waterYieldMap.containsKey(k)) {
                    // Values are parsed with Double.parseDouble, so each must be a plain decimal
                    // string.
                    double waterYield = Double.parseDouble(waterYieldMap.get(k));
                    double pamDosageSum = v.stream().filter(e -> Objects.nonNull(e.getDosage()) && e.getType().equals(MedicamentTypeEnum.PAM.getCode())).mapToDouble(DosageHourSum::getDosage).sum();
                    double pacDosageSum = v.stream().filter(e -> Objects.nonNull(e.getDosage()) && e.getType().equals(MedicamentTypeEnum.PAC.getCode())).mapToDouble(DosageHourSum::getDosage).sum();
                    // A zero yield leaves the area out entirely instead of dividing by zero.
                    if (waterYield != Constants.ZERO.doubleValue()) {
                        ChemicalsConsumptionRes res = new ChemicalsConsumptionRes();
                        // A chemical with zero dosage leaves its field unset instead of writing
                        // zero.
                        if (pamDosageSum != Constants.ZERO.doubleValue()) {
                            res.setPamChemicalsConsumption(Constants.FOUR_DECIMAL_FORMAT.format(pamDosageSum / waterYield));
                        }
                        if (pacDosageSum != Constants.ZERO.doubleValue()) {
                            res.setPacChemicalsConsumption(Constants.FOUR_DECIMAL_FORMAT.format(pacDosageSum / waterYield));
                        }
                        dataMap.put(k, res);
                    }
                }
            });
        }
        return dataMap;
    }

    @Override
    public Map<String , Double> querySSRomoveRateMap(Set<String> productionLineIds, String startTime, String endTime) {
        Map<String , Double> dataMap = new HashMap<>(16);
        List<SsRemovalRateHour> dataList = querySsData(productionLineIds , startTime , endTime);
        if (CollectionUtil.isNotEmpty(dataList)) {
            dataList.stream().collect(Collectors.groupingBy(SsRemovalRateHour::getProductLineId)).forEach((k , v) -> {
                double rateSum = v.stream().filter(e -> Objects.nonNull(e.getSsRemovalRate())).mapToDouble(SsRemovalRateHour::getSsRemovalRate).sum();
                // When every rate in the group is null, or the non-null rates sum to zero, the
                // line is stored as 0.
                double rate = Constants.ZERO;
                // The sum and the divisor both skip null rates. For
                // example, rates 80 and 90 plus one null give 170 / 2 = 85.
                if (rateSum != Constants.ZERO.doubleValue()) {
                    rate = rateSum / v.stream().filter(e -> Objects.nonNull(e.getSsRemovalRate())).count();
                }
                dataMap.put(k , rate);
            });
        }
        return dataMap;
    }

    @Override
    public List<SsRemovalRateHour> querySsData(Set<String> productionLineIds, String startTime, String endTime) {
        Query query = new Query();
        // With no ids the query is not restricted by line and returns rows for every line in the
        // range.
        if (CollectionUtil.isNotEmpty(productionLineIds)) {
            query.addCriteria(Criteria.where("productLineId").in(productionLineIds));
        }
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        return mongoTemplate.find(query , SsRemovalRateHour.class , "ss_removal_rate_hour");
    }

    @Override
    public Map<String, String> queryWaterYieldByType(@NotNull List<String> productLineIds, @NotBlank String startTime, @NotBlank String endTime, Integer type) {
        Map<String , String> map = new HashMap<>(16);
        List<WaterYieldHourSum> dataList = queryWaterYield(productLineIds , startTime , endTime , type);
        if (CollectionUtil.isNotEmpty(dataList)) {
            // Grouped by code rather than by mining area, so each key is one measuring point.
            dataList.stream().collect(Collectors.groupingBy(WaterYieldHourSum::getCode)).forEach((k , v) -> {
                // Divides the summed yield by 1000, as queryWaterField does, but without skipping
                // null yields.
                double waterYieldSum = v.stream().mapToDouble(WaterYieldHourSum::getWaterYield).sum() / 1000;
                map.put(k , Constants.DECIMAL_FORMAT.format(waterYieldSum));
            });
        }
        return map;
    }

    /**
     * 查询供水量
     * @param productLineIds
     * @param startTime
     * @param endTime
     * @return
     */
    private List<WaterYieldHourSum> queryWaterYield(List<String> productLineIds, String startTime, String endTime , Integer type) {
        // All three filters always apply; an empty id list makes $in match nothing, so the result
        // is empty.
        Query query = new Query();
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("productLineId").in(productLineIds));
        query.addCriteria(Criteria.where("type").is(type));
        return mongoTemplate.find(query , WaterYieldHourSum.class , "water_yield_hour_sum");
    }


    /**
     * 泵站正常运行率
     * @param productionLineIds
     * @param startTime
     * @param endTime
     * @return
     */
    private Map<String, Double> loadPumpNormalRunningRate(Set<String> productionLineIds, String startTime, String endTime) {
        // Per line, the pump rate is the share of equipment without a qualifying warning: 100
        // minus the warned fraction.
        Map<String , Double> dataMap = new HashMap<>(16);
        Query query = new Query();
        Criteria criteria = new Criteria();
        //泵站数量
        Map<String , Long> productLineMap = new HashMap<>(16);
        //无报警数预填充
        productionLineIds.forEach(i -> dataMap.put(i , 100D));
        // Equipment is counted per production line only when the result equals
        // CommonJudgeEnum.NO's type; otherwise no counts exist and only the pre-filled values
        // remain.
        RestResultDTO<List<EquipmentInfoDTO>> res = equipmentFeignClient.queryList();
        if (res.getResult().equals(CommonJudgeEnum.NO.getType())) {
            productLineMap.putAll(res.getData().stream().filter(e -> StringUtils.isNotBlank(e.getProductionLineId()))
                    .collect(Collectors.groupingBy(EquipmentInfoDTO::getProductionLineId, Collectors.counting())));
        }
        if (CollectionUtil.isNotEmpty(productionLineIds)) {
            criteria.and("productLineId").in(productionLineIds);
        }
        criteria.and("startTime").gte(startTime).lte(endTime);
        // Equipment warnings and offline warnings with offlineType 1 count against pumps, the
        // counterpart of offlineType 2 used for instruments.
        criteria.orOperator(Criteria.where("source").is(WarningSourceEnum.EQUIPMENT.getType()),
                Criteria.where("source").is(WarningSourceEnum.OFFLINE.getType()).andOperator(Criteria.where("offlineType").is(1)));
        query.addCriteria(criteria);
        List<WarningDataDTO> dataList = mongoTemplate.find(query, WarningDataDTO.class, "warning_record_data");
        if (CollUtil.isNotEmpty(dataList)) {
            dataList.stream().collect(Collectors.groupingBy(WarningDataDTO::getProductLineId)).forEach((k , v) -> {
                // A warned line with no equipment count is skipped, so a requested line keeps its
                // pre-filled 100 and an unrequested one is left out.
                if (productLineMap.containsKey(k)) {
                    double rate = Constants.ZERO;
                    // Repeated warnings from one code count once; for example 10 pumps with 3
                    // distinct warned codes give 70.
                    double warnNum = v.stream().map(WarningDataDTO::getCode).collect(Collectors.toSet()).size();
                    double totalNum = productLineMap.get(k);
                    double normalNum = totalNum - warnNum;
                    if (warnNum != 0 && totalNum != 0) {
                        rate = normalNum / totalNum * 100;
                    }
                    dataMap.put(k , rate);
                }
            });
        }
        return dataMap;
    }

    /**
     * 进水负荷率
     * @param productionLineIds
     * @param startTime
     * @param endTime
     * @return
     */
    private Map<String , Double> productionLineRate(Set<String> productionLineIds, String startTime , String endTime) {
        // Per line, each code's non-null hourly rates are averaged and the code averages are
        // summed, so a line's value grows with its number of codes.
        Map<String , Double> map = new HashMap<>(16);
        Query query = new Query();
        if (CollectionUtil.isNotEmpty(productionLineIds)) {
            query.addCriteria(Criteria.where("productLineId").in(productionLineIds));
        } else  {
            // With no ids the query covers every row that has a production line id.
            query.addCriteria(Criteria.where("productLineId").ne(null));
        }
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        List<InfluentLoadsRateHour> dataList = mongoTemplate.find(query, InfluentLoadsRateHour.class, "influent_loads_rate_hour");
        if (CollectionUtil.isNotEmpty(dataList)) {
            dataList.stream().collect(Collectors.groupingBy(InfluentLoadsRateHour::getProductLineId)).forEach((k , v) -> {
                // Example: code A with hours 40 and 60 averages 50, code B with 30 averages 30, so
                // the line gets 80; a code whose rates are all null adds 0.
                double rate = v.stream().collect(Collectors.groupingBy(InfluentLoadsRateHour::getCode)).values().stream()
                        .map(t -> t.stream().filter(e -> Objects.nonNull(e.getInfluentLoadsRate()))
                                .mapToDouble(InfluentLoadsRateHour::getInfluentLoadsRate).average().orElse(0.00))
                        .mapToDouble(Double::doubleValue).sum();
                map.put(k , rate);
            });
        }
        return map;
    }

    /**
     * 查询报警
     * @param groupOperation
     * @param criteria
     * @return
     */
    private List<WarningSumDTO> queryWarnByParam(GroupOperation groupOperation , Criteria criteria) {
        // Runs match, then a projection down to the five fields the match and group use, then the
        // caller's group stage; allowDiskUse lets the group spill to disk on large ranges.
        AggregationResults<WarningSumDTO> aggregate = mongoTemplate.aggregate(
                Aggregation.newAggregation(Aggregation.match(criteria),
                        Aggregation.project("productLineId", "startTime", "code" , "source" , "offlineType"),
                        groupOperation
                ).withOptions(AggregationOptions.builder().allowDiskUse(true).build()), "warning_record_data", WarningSumDTO.class);
        return aggregate.getMappedResults();
    }

}
