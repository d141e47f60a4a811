/*
 * Builds the daily per-production-line production statistics for a back job and stores them as
 * StatsProduction rows. execute works out which days still need processing from a shared
 * ReportExecutionRecord, and doExecute handles one day at a time. For each day,
 * queryInstrumentDataList reads dosage sums and daily averages from MongoDB. dealData then uses
 * the factor configuration from the equipment-factor client to split those readings into inlet,
 * outlet, PAM and PAC values per line. doExecute replaces that day's rows and moves the record
 * forward, while prepared decides whether a job's data is ready to run.
 */
package com.valdanix.jinyuan.data.scheduler.executor;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.BackJob;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InstrumentDaySum;
import com.valdanix.jinyuan.data.domain.ReportExecutionRecord;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.enums.BackJobTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.ReportExecutionRecordService;
import com.valdanix.jinyuan.data.service.StatsProductionService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * 产量 BackJob 执行器
 */
@Slf4j
@Component
public class ProductionBackJobExecutor extends BaseBackJobExecutor {

    /**
     * Source of the factor configuration that decides which instrument codes count as inlet,
     * outlet, PAM or PAC for each production line.
     */
    @Resource
    IEquipmentFactorFeignClient iEquipmentFactorFeignClient;
    @Resource
    StatsProductionService statsProductionService;
    @Resource
    MongoTemplate mongoTemplate;
    /**
     * Holds the single ReportExecutionRecord for the production report type, which remembers the
     * last day processed so later runs can resume after it.
     */
    @Resource
    private ReportExecutionRecordService executionRecordService;
    @Resource
    private FacilityService facilityService;

    /**
     * Reports the production-statistics back-job type as the type this executor handles.
     */
    @Override
    public Integer supportType() {
        return BackJobTypeEnum.STATS_PRODUCTION_TYPE.getValue();
    }

    /**
     * Runs every pending day in one transaction; rollbackFor = Exception.class also rolls back on
     * checked exceptions, so a failure on a later day undoes the work of this call.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void execute(BackJob backJob) {
        LocalDate businessDay = backJob.getBusinessDay();

        // 查询上次执行的时间
        ReportExecutionRecord executionRecord = executionRecordService.getOne(new LambdaQueryWrapper<ReportExecutionRecord>().eq(ReportExecutionRecord::getReportType, TotalBusinessTypeEnum.PRODUCE_REPORT_TOTAL.name()));
        // First run with no record: only businessDay itself is processed, and doExecute saves the
        // new record so later runs can resume from it.
        if (null == executionRecord) {
            executionRecord = new ReportExecutionRecord();
            executionRecord.setReportType(TotalBusinessTypeEnum.PRODUCE_REPORT_TOTAL.name());
            doExecute(businessDay, executionRecord);
            return;
        }

        LocalDate lastStartTime = executionRecord.getLastStartTime();
        LocalDate lastEndTime = executionRecord.getLastEndTime();
        // A record whose lastStartTime is null processes nothing at all.
        if (null != lastStartTime) {
            // 从上一次执行日期的次日开始处理数据, 上次未结束则从上次开始日期重新处理
            LocalDate start = lastStartTime.plusDays(1);
            // A set start with no end is treated as an unfinished run, so that day is redone.
            // doExecute always sets both dates to the same day.
            if (null == lastEndTime) {
                start = lastStartTime;
            }

            // Inclusive range: with lastStartTime three days before businessDay and an end set,
            // the loop processes the two days in between and then businessDay. If lastStartTime is
            // already at or after businessDay, the loop does nothing.
            for (; !start.isAfter(businessDay); start = start.plusDays(1)) {
                doExecute(start, executionRecord);
            }
        }
    }

    /**
     * Only production lines configured under a mining area get a row. Statistics for other lines
     * are dropped, and configured lines with no readings get zeros.
     */
    private void doExecute(LocalDate businessDay, ReportExecutionRecord executionRecord) {
        // 获取采矿区域ID
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        List<String> filterProductLineIds = Lists.newArrayList();
        Map<String, String> lineAreaMap = Maps.newHashMap();
        // The keys of miningAreaMap are used as area ids and its values are not read; if a line is
        // listed under several areas, lineAreaMap keeps the last area.
        if (CollUtil.isNotEmpty(miningAreaMap)) {
            for (Map.Entry<String, String> entry : miningAreaMap.entrySet()) {
                List<String> confProductLineIds = facilityService.getInoutConfProductLineIds(entry.getKey());
                filterProductLineIds.addAll(confProductLineIds);
                for (String inoutConfProductLineId : confProductLineIds) {
                    lineAreaMap.put(inoutConfProductLineId, entry.getKey());
                }
            }
        }

        // 数据统计
        Collection<ProductionStatsDto> data = statsProduction(businessDay);
        Map<String, ProductionStatsDto> prdocutLineMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(data)) {
            // toMap cannot hit a duplicate key here, because the collection comes from the values
            // of a map that dealData keys by production line id.
            prdocutLineMap = data.stream().collect(Collectors.toMap(ProductionStatsDto::getProductLineId, Function.identity()));
        }
        Map<String, ProductionStatsDto> finalPrdocutLineMap = prdocutLineMap;
        List<StatsProduction> records = StreamUtils.map(filterProductLineIds, dto -> {
            // pac and pam are divided by 1000 while the water-quality values are stored as
            // computed. For example, a summed PAC dosage of 2500 is stored as 2.5.
            return StatsProduction.builder()
                    .businessDay(businessDay)
                    .miningAreaId(lineAreaMap.getOrDefault(dto, null))
                    .productLineId(dto)
                    .inSs(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getInSs() : 0)
                    .inZd(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getInZd() : 0)
                    .inWd(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getInWd() : 0)
                    .inPh(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getInPh() : 0)
                    .outSs(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getOutSs() : 0)
                    .outZd(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getOutZd() : 0)
                    .outWd(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getOutWd() : 0)
                    .outPh(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getOutPh() : 0)
                    .pac(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getPac() / 1000 : 0)
                    .pam(finalPrdocutLineMap.containsKey(dto) ? finalPrdocutLineMap.get(dto).getPam() / 1000 : 0)
                    .build();
        });
        // Deleting every row for the day before inserting makes a rerun of the same day replace
        // its rows instead of adding duplicates.
        statsProductionService.remove(new LambdaQueryWrapper<StatsProduction>().eq(StatsProduction::getBusinessDay, businessDay));
        statsProductionService.saveBatch(records);
        // Both dates are set to the processed day, so the next execute resumes the day after it.
        if (null != executionRecord) {
            executionRecord.setLastStartTime(businessDay);
            executionRecord.setLastEndTime(businessDay);
            executionRecordService.saveOrUpdate(executionRecord);
        }
    }


    /**
     * Fills the two lists through queryInstrumentDataList, then returns the per-line DTOs built by
     * dealData.
     */
    private Collection<ProductionStatsDto> statsProduction(LocalDate businessDay) {
        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();
        queryInstrumentDataList(businessDay, instrumentDaySumData, instrumentDayAvgData);
        return dealData(instrumentDaySumData, instrumentDayAvgData).values();
    }

    /**
     * Adds one measure into resultMap per line. Only lines present in the code map are used, and
     * only readings whose code is in that line's configured code set. The same resultMap is shared
     * across calls, so each call fills a different field of the same DTOs.
     */
    private void populateResultMap(Map<String, ProductionStatsDto> resultMap, List<InstrumentDayDataRes> data, Function<ProductionStatsDto, Double> oldValueGetter,
                                   BiConsumer<ProductionStatsDto, Double> newValueSetter, boolean calcAvg, Map<String, Set<String>> jsCodesMap) {
        StreamUtils.groupBy(data, InstrumentDayDataRes::getProductLineId)
                .forEach((k, v) -> {
                    // isNotEmpty is true only when data has productLineId values that appear in
                    // the map; lines missing from the configuration leave their fields untouched.
                    if (!jsCodesMap.isEmpty() && jsCodesMap.containsKey(k)) {
                        List<InstrumentDayDataRes> list = v.stream()
                                .filter(e -> jsCodesMap.get(k).contains(e.getCode()))
                                .collect(Collectors.toList());
                        for (InstrumentDayDataRes d : list) {
                            // The DTO takes its mining area from whichever matching reading
                            // creates it first.
                            ProductionStatsDto dto = resultMap.computeIfAbsent(d.getProductLineId(),
                                    key -> ProductionStatsDto.builder().productLineId(d.getProductLineId()).miningAreaId(d.getMiningAreaId()).build());
                            // 设置字段
                            int codeNum = list.size();
                            // With calcAvg each reading adds value/codeNum, so the sum is the
                            // mean: readings 7.0 and 8.0 add 3.5 and 4.0, giving 7.5. Without it
                            // the readings are summed. Double.parseDouble throws on a null or
                            // non-numeric dataVal.
                            Double addValue = calcAvg ? (Double.parseDouble(d.getDataVal()) / codeNum) : Double.parseDouble(d.getDataVal());
                            // The getters return primitive doubles, so the old value starts at 0
                            // and the orElse fallback is never used.
                            Double value = Optional.ofNullable(oldValueGetter.apply(dto)).orElse(0D) + addValue;
                            newValueSetter.accept(dto, value);
                        }
                    }
                });
    }


    /**
     * @param businessDay           查询日期
     * @param instrumentDaySumData  天累计
     * @param instrumentDayAvgData  平均数
     */
    public void queryInstrumentDataList(LocalDate businessDay, List<InstrumentDayDataRes> instrumentDaySumData, List<InstrumentDayDataRes> instrumentDayAvgData) {
        // 天累计
        Query sumQuery = new Query();
        // The dataTime range compares the formatted start-of-day and end-of-day strings, so it
        // only matches correctly when stored dataTime strings use the same format as
        // TimeUtils.format.
        sumQuery.addCriteria(Criteria.where("dataTime")
                .gte(TimeUtils.format(TimeUtils.startOfDay(businessDay)))
                .lte(TimeUtils.format(TimeUtils.endOfDay(businessDay))));
        // 加药量
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(sumQuery, DosageHourSum.class, "dosage_hour_sum");
        // Hourly dosage documents become day-sum rows with the dosage as a string, keeping their
        // code and line so populateResultMap can match them; rows without a production line id are
        // skipped.
        instrumentDaySumData.addAll(dosageHourSums.stream().filter(d -> StringUtils.isNoneBlank(d.getProductLineId()))
                .map(d -> {
                    InstrumentDayDataRes res = new InstrumentDayDataRes();
                    res.setCode(d.getCode());
                    res.setDataTime(d.getDataTime());
                    res.setDataVal(String.valueOf(d.getDosage()));
                    res.setMiningAreaId(d.getMiningAreaId());
                    res.setProductLineId(d.getProductLineId());
                    res.setProcessUnitId(d.getProcessUnitId());
                    return res;
                }).collect(Collectors.toList()));

        // 为了获取因子类型, 获取日均值(这里面才有因子类型)
        Query avgQuery = new Query();
        // Daily averages are matched on the exact formatted day rather than a range, and are
        // appended to the caller's list like the sums above.
        avgQuery.addCriteria(Criteria.where("dataTime").is(TimeUtils.format(businessDay)));
        List<InstrumentDayDataRes> avgList = mongoTemplate.find(avgQuery, InstrumentDayDataRes.class, "instrument_day_avg");
        instrumentDayAvgData.addAll(StreamUtils.filter(avgList, rs -> StringUtils.isNoneBlank(rs.getProductLineId())));
    }

    /**
     * Fields are filled in this order: inlet water quality, outlet water quality, then PAM and PAC
     * dosage. The inlet and outlet passes filter the same average data by the same factor types
     * and differ only in which code map they use.
     */
    public Map<String, ProductionStatsDto> dealData(List<InstrumentDayDataRes> instrumentDaySumData, List<InstrumentDayDataRes> instrumentDayAvgData) {
        Map<String, ProductionStatsDto> resultMap = Maps.newHashMap();

        // 因子配置数据
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse = iEquipmentFactorFeignClient.getInOutWaterConf(null, null, null, null, null);
        // Throws if the response is null, not successful, or has null data; an empty factor list
        // instead returns an empty map, so doExecute writes all-zero rows.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        if (CollectionUtil.isEmpty(factorDetails)) {
            return new HashMap<>(16);
        }

        // Collectors.groupingBy throws a NullPointerException if any factor has a null type.
        Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream()
                .collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));

        // 进水
        List<EquipmentFactorDetailDTO> jsFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.JS.getCode(), Lists.newArrayList());
        // Maps production line id to the instrument codes configured as inlet; a null production
        // line id on any equipment makes groupingBy throw.
        Map<String, Set<String>> jsCodesMap = jsFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));

        // The type filter chooses the measure, and jsCodesMap limits it to inlet instruments; the
        // same filter is used again below with outlet codes.
        List<InstrumentDayDataRes> inSsData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        populateResultMap(resultMap, inSsData, ProductionStatsDto::getInSs, ProductionStatsDto::setInSs, true, jsCodesMap);

        List<InstrumentDayDataRes> inZdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, inZdData, ProductionStatsDto::getInZd, ProductionStatsDto::setInZd, true, jsCodesMap);

        List<InstrumentDayDataRes> inWdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, inWdData, ProductionStatsDto::getInWd, ProductionStatsDto::setInWd, true, jsCodesMap);

        List<InstrumentDayDataRes> inPhData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, inPhData, ProductionStatsDto::getInPh, ProductionStatsDto::setInPh, true, jsCodesMap);

        // 出水
        List<EquipmentFactorDetailDTO> csFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.CS.getCode(), Lists.newArrayList());
        Map<String, Set<String>> csCodesMap = csFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));

        List<InstrumentDayDataRes> outSsData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        populateResultMap(resultMap, outSsData, ProductionStatsDto::getOutSs, ProductionStatsDto::setOutSs, true, csCodesMap);

        List<InstrumentDayDataRes> outZdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, outZdData, ProductionStatsDto::getOutZd, ProductionStatsDto::setOutZd, true, csCodesMap);

        List<InstrumentDayDataRes> outWdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, outWdData, ProductionStatsDto::getOutWd, ProductionStatsDto::setOutWd, true, csCodesMap);

        List<InstrumentDayDataRes> outPhData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, outPhData, ProductionStatsDto::getOutPh, ProductionStatsDto::setOutPh, true, csCodesMap);

        // Pam
        List<EquipmentFactorDetailDTO> pamFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAM.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pamCodesMap = pamFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));

        // PAM and PAC use the day dosage sums and add them up instead of averaging, because
        // calcAvg is false.
        populateResultMap(resultMap, instrumentDaySumData, ProductionStatsDto::getPam, ProductionStatsDto::setPam, false, pamCodesMap);

        // Pac
        List<EquipmentFactorDetailDTO> pacFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAC.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pacCodesMap = pacFactors.stream()
                .map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId, Collectors.mapping(EquipmentDetailDTO::getCode, Collectors.toSet())));

        populateResultMap(resultMap, instrumentDaySumData, ProductionStatsDto::getPac, ProductionStatsDto::setPac, false, pacCodesMap);

        // 返回
        return resultMap;
    }

    /**
     * Codes compared with EquipmentFactorDetailDTO.type to sort the factor configuration into
     * inlet, outlet, PAM and PAC groups.
     */
    @Getter
    @AllArgsConstructor
    public enum TypeEnum {
        JS(1, "进水"),
        CS(2, "出水"),
        PAM(3, "PAM"),
        PAC(4, "PAC"),
        ;

        private final Integer code;
        private final String value;
    }

    /**
     * Job readiness check: returns true if the day has InstrumentDaySum documents, or once the job
     * is too old to keep waiting.
     */
    @Override
    public boolean prepared(BackJob backJob) {
        LocalDate businessDay = backJob.getBusinessDay();
        // Whole days are counted from midnight of businessDay. At 10:00 the next day that is 1, so
        // the job keeps waiting; at 10:00 two days later it is 2, so the check passes.
        boolean acrossDay = TimeUtils.startOfDay(businessDay).until(LocalDateTime.now(), ChronoUnit.DAYS) > 1;
        if (acrossDay) {
            log.error("job across day not prepared, jobId:{}", backJob.getId());
            // The job is logged as not prepared but true is returned, so it proceeds with whatever
            // data exists.
            return true;
        }

        // Readiness is judged from the InstrumentDaySum collection, while execute reads the
        // dosage_hour_sum and instrument_day_avg collections.
        long count = mongoTemplate.count(Query.query(Criteria.where("dataTime").is(TimeUtils.format(businessDay))), InstrumentDaySum.class);
        return count > 0;
    }


    @Data
    @Builder
    @AllArgsConstructor
    @NoArgsConstructor
    private static class ProductionStatsDto {
        private String miningAreaId;
        private String productLineId;

        private double inSs;
        private double inZd;
        private double inWd;
        private double inPh;

        private double outSs;
        private double outZd;
        private double outWd;
        private double outPh;

        private double pac;
        private double pam;

        /**
         * Because this setter takes a Double, Lombok generates no other setInPh, and the method
         * reference fits the BiConsumer used by dealData; a null argument would throw when
         * unboxed.
         */
        public void setInPh(Double inPh) {
            this.inPh = inPh;
        }
    }
}
