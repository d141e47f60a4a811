/*
 * Applies manual corrections to daily water-treatment data and then rebuilds the reports that
 * depend on it. There are three entry points: cumulative flow day reports (stored through
 * MyBatis-Plus), daily suspended-solids and turbidity averages (written to MongoDB
 * instrument_day_avg), and daily dosage totals (written to MongoDB dosage_hour_sum). Each entry
 * point fetches the inlet/outlet/dosing equipment configuration over Feign and reads that day's
 * existing Mongo records through queryInstrumentDataList. It then writes the correction records
 * and hands the recalculation of derived reports to the thread pool. The local TypeEnum codes are
 * how the equipment configuration is split by purpose.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.domain.CumulativeFlowDayReport;
import com.valdanix.jinyuan.data.domain.DosageDayTotal;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InstrumentDayAvg;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.dto.request.CumulativeFlowDayReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.DosageDayTotalSaveReq;
import com.valdanix.jinyuan.data.dto.request.StatsProductionSaveReq;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.mapper.CumulativeMapper;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.CumulativeFlowDayReportService;
import com.valdanix.jinyuan.data.service.DataSupplementService;
import com.valdanix.jinyuan.data.service.DosageDayTotalService;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.MedicamentCostAnalysisService;
import com.valdanix.jinyuan.data.service.MonthTotalReportService;
import com.valdanix.jinyuan.data.service.StatsProductionService;
import com.valdanix.jinyuan.data.service.UserTotalAnalysisService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.util.DoubleUtils;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;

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
import java.util.stream.Collectors;

import lombok.Getter;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.BeanUtils;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @description : 补录数据
 */
@Service
public class DataSupplementServiceImpl implements DataSupplementService {

    @Resource
    private CumulativeFlowDayReportService flowDayReportService;
    @Resource
    private CumulativeMapper cumulativeMapper;
    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;
    @Resource
    private StatsProductionService statsProductionService;
    @Resource
    private IEquipmentFactorFeignClient iEquipmentFactorFeignClient;
    /**
     * Holds the dosage_hour_sum and instrument_day_avg collections that this service both reads
     * (queryInstrumentDataList) and writes (dealAvgData, dealSumData).
     */
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private DosageDayTotalService dosageDayTotalService;
    @Resource
    private IMedicateConcentrationConfigOpenFeign medicateConcentrationConfigOpenFeign;
    @Resource
    private InstrumentDataService instrumentDataService;
    /**
     * Every recalculation of derived reports is submitted here, so the public methods return
     * before the reports are rebuilt and the caller never sees failures that happen during
     * recalculation.
     */
    @Resource
    private ThreadPoolTaskExecutor threadPoolTaskExecutor;
    @Resource
    private MedicamentCostAnalysisService medicamentCostAnalysisService;
    @Resource
    private UserTotalAnalysisService userTotalAnalysisService;
    @Resource
    private MonthTotalReportService monthTotalReportService;


    /**
     * Saves a cumulative flow day report and returns its id, or null when an id is given but no
     * row exists for it. A blank id creates a new entity. In every case the dto's properties are
     * copied onto the entity, and then the day's reports are recalculated asynchronously.
     */
    @Override
    public Long cumulativeFlowDayReportUpdate(CumulativeFlowDayReportSaveReq dto) {

        CumulativeFlowDayReport report = new CumulativeFlowDayReport();
        if (StrUtil.isNotBlank(dto.getId())) {
            report = cumulativeMapper.selectById(dto.getId());

            if (null == report) {
                return null;
            }
            // The first recorded old cumulative flow is preserved. If the stored row has none and
            // the dto supplies one, it is taken. Otherwise the stored value is written into the
            // dto, so the copy below cannot overwrite it with a different value.
            if (StrUtil.isBlank(report.getOldCumulativeFlow()) && null != dto.getOldCumulativeFlow()) {
                report.setOldCumulativeFlow(dto.getOldCumulativeFlow());
            } else {
                dto.setOldCumulativeFlow(report.getOldCumulativeFlow());
            }
        }
        // Spring BeanUtils copies every matching readable/writable property, nulls included, so
        // fields missing from the dto replace stored values on the loaded row.
        BeanUtils.copyProperties(dto, report);

        flowDayReportService.saveOrUpdate(report);

        // The lambda needs an effectively final reference, and report is reassigned above.
        CumulativeFlowDayReport finalReport = report;
        threadPoolTaskExecutor.execute(() -> calculateFlow(dto.getDataTime(), finalReport.getProductLineId()));
        return report.getId();
    }

    /**
     * 重新计算数据
     *
     * @param dataTime
     * @param productLineId
     */
    private void calculateFlow(LocalDateTime dataTime, String productLineId) {
        // Builds the bounds of the calendar day containing dataTime. For example, a dataTime at
        // 14:30 on some day gives 00:00 and 23:59:59 of that same day.
        LocalDateTime startTime = dataTime.withHour(0).withMinute(0).withSecond(0).withNano(0);
        LocalDateTime endTime = dataTime.withHour(23).withMinute(59).withSecond(59).withNano(59);
        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false, productLineId, null);

        // The start and end are reduced to a LocalDate at day level.
        monthTotalReportService.calMonthTotalReport(startTime.toLocalDate(), endTime.toLocalDate(), false);

        // The user total analysis is recomputed for the single day, after the comprehensive day
        // report and month totals above have been rebuilt on the same thread.
        userTotalAnalysisService.calUserTotalAnalysis(dataTime.toLocalDate(), false, null);
    }

    /**
     * Overwrites the daily inlet SS, outlet SS and outlet turbidity averages for one production
     * line, then recalculates production stats and the comprehensive report in the background. A
     * blank product line id fails the assertion before anything is read.
     */
    @Override
    public void statsProductionUpdate(StatsProductionSaveReq dto) {
        Assert.isTrue(StrUtil.isNotBlank(dto.getProductLineId()), "生产线id不能为空");

        StatsProduction statsProduction = new StatsProduction();
        BeanUtils.copyProperties(dto, statsProduction);

        StatsProduction production = statsProductionService.getOne(
                new LambdaQueryWrapper<StatsProduction>()
                        .eq(StatsProduction::getMiningAreaId, dto.getMiningAreaId())
                        .eq(StatsProduction::getProductLineId, dto.getProductLineId())
                        .eq(StatsProduction::getBusinessDay, dto.getDisplayTime())
        );
        if (null != production) {
            statsProduction.setId(production.getId());
        }

        //先获取设备集合
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse = iEquipmentFactorFeignClient.getInOutWaterConf(null,
                null, null, null, null);
        // A null response or a result other than RESULT_SUCCESS throws IllegalArgumentException,
        // so nothing is written when the equipment configuration cannot be loaded.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        // An empty configuration means no meters to write to, so the method returns without
        // writing averages and without scheduling recalculation.
        if (CollectionUtil.isEmpty(factorDetails)) {
            return;
        }
        // 用户查询日汇总数据
        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
        // 用户查询日均值数据
        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();
        // displayTime must match Constants.DTF. Only the daily averages are used by this method;
        // the daily sums list is filled but left unread here.
        queryInstrumentDataList(LocalDate.parse(dto.getDisplayTime(), Constants.DTF),
                instrumentDaySumData,
                instrumentDayAvgData);

        // Factor configs are grouped by TypeEnum code. Inlet (1) and outlet (2) equipment lists
        // are then flattened and regrouped by production line id, giving per-line meter lists for
        // dealAvgData.
        Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream()
                .collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));
        // 进水
        List<EquipmentFactorDetailDTO> jsFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.JS.getCode(), Lists.newArrayList());
        Map<String, List<EquipmentDetailDTO>> jsCodesMap = jsFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty).flatMap(Collection::stream).collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId));

        // 出水
        List<EquipmentFactorDetailDTO> csFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.CS.getCode(), Lists.newArrayList());
        Map<String, List<EquipmentDetailDTO>> csCodesMap = csFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty).flatMap(Collection::stream).collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId));

        // 处理进水SS
        dealAvgData(dto, instrumentDayAvgData, jsCodesMap, FactorTypeEnum.SS, dto.getInSs());

        // 处理出水SS
        dealAvgData(dto, instrumentDayAvgData, csCodesMap, FactorTypeEnum.SS, dto.getOutSs());

        // 出水浊度
        dealAvgData(dto, instrumentDayAvgData, csCodesMap, FactorTypeEnum.ZD, dto.getOutZd());

        // The three dealAvgData calls above run synchronously, so the Mongo records are in place
        // before the background stats recalculation reads them.
        threadPoolTaskExecutor.execute(() -> calculateSs(dto.getDisplayTime(), dto.getProductLineId()));
    }

    /**
     * Recomputes the line's production stats for the day first and then the comprehensive report
     * over that whole day, both on a pool thread.
     */
    private void calculateSs(String displayTime, String productLineId) {

        statsProductionService.productionStats(LocalDate.parse(displayTime, Constants.DTF), productLineId);

        //计算概况看板（统计分析）
        LocalDateTime startTime = DateUtil.parseLocalDateTime(displayTime + " 00:00:00");
        LocalDateTime endTime = DateUtil.parseLocalDateTime(displayTime + " 23:59:59");

        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false, productLineId, null);
    }

    /**
     * 处理进水SS、出水SS、出水浊度
     *
     * @param dto
     * @param instrumentDayAvgData
     * @param jsCodesMap
     * @param factorTypeEnum
     * @param inSs
     */
    private void dealAvgData(StatsProductionSaveReq dto, List<InstrumentDayDataRes> instrumentDayAvgData, Map<String, List<EquipmentDetailDTO>> jsCodesMap, FactorTypeEnum factorTypeEnum, Double inSs) {
        // Keeps only the day's average records of the requested factor type, such as SS or
        // turbidity, and groups them by production line.
        List<InstrumentDayDataRes> inSsData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), factorTypeEnum.getCode()));
        Map<String, List<InstrumentDayDataRes>> inSsDataMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(inSsData)) {
            inSsDataMap = inSsData
                    .stream().collect(Collectors.groupingBy(InstrumentDayDataRes::getProductLineId));
        }
        Map<String, List<InstrumentDayDataRes>> codeMap = Maps.newHashMap();
        // codeMap ends up keyed by meter code for this line only. It is used below just to decide
        // whether a meter already has an average record that must be removed.
        if (CollUtil.isNotEmpty(inSsDataMap) && inSsDataMap.containsKey(dto.getProductLineId())) {
            List<InstrumentDayDataRes> instrumentDayDataRes = inSsDataMap.get(dto.getProductLineId());
            codeMap = instrumentDayDataRes.stream()
                    .collect(Collectors.groupingBy(InstrumentDayDataRes::getCode));
        }

        if (CollUtil.isNotEmpty(jsCodesMap) && jsCodesMap.containsKey(dto.getProductLineId())) {

            // From the line's inlet or outlet meters, only those whose type matches the factor are
            // kept. A line with no such meter, or a null manual value, writes nothing.
            List<EquipmentDetailDTO> ssEquipments = jsCodesMap.get(dto.getProductLineId()).stream()
                    .filter(e -> e.getType().equals(factorTypeEnum.getCode()))
                    .collect(Collectors.toList());
            if (ssEquipments.size() > 0 && null != inSs) {
                // The manual value is split evenly over the matching meters of this line. A null
                // value leaves the meters untouched. Example: inSs 30 over 2 meters gives
                // 15 for each.
                double insertValue = inSs / ssEquipments.size();
                List<InstrumentDayAvg> avgList = Lists.newArrayList();

                for (EquipmentDetailDTO equipment : ssEquipments) {
                    InstrumentDayAvg dataRes = new InstrumentDayAvg();
                    // An existing record for this meter and day is deleted before the new one is
                    // inserted, so the day keeps one average per meter. The removal matches on
                    // code and dataTime only, not on type.
                    if (CollUtil.isNotEmpty(codeMap) && codeMap.containsKey(equipment.getCode())) {

                        mongoTemplate.remove(Query.query(Criteria.where("code").is(equipment.getCode())
                                .and("dataTime").is(dto.getDisplayTime())), InstrumentDayAvg.class);
                    }

                    dataRes.setDataTime(dto.getDisplayTime());
                    dataRes.setCode(equipment.getCode());
                    // dataVal holds the value passed through DoubleUtils.fixNumber with 2, while
                    // roundOffBeforeDataVal keeps the unrounded share. For example, 10 over 3
                    // meters stores 3.333… as the unrounded value.
                    dataRes.setDataVal(DoubleUtils.fixNumber(insertValue,2));
                    dataRes.setRoundOffBeforeDataVal(insertValue);
                    dataRes.setType(factorTypeEnum.getCode());
                    dataRes.setMiningAreaId(dto.getMiningAreaId());
                    dataRes.setProductLineId(dto.getProductLineId());
                    dataRes.setProcessUnitId(equipment.getProcessUnitId());
                    dataRes.setCreateTime(DateUtil.format(LocalDateTime.now(), "yyyy-MM-dd HH:mm:ss"));

                    avgList.add(dataRes);
                }
                if (CollUtil.isNotEmpty(avgList)) {
                    // All new averages for the call go in one ordered bulk insert, which runs
                    // after the per-meter removals above have completed.
                    BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentDayAvg.class);
                    avgList.forEach(ops::insert);
                    ops.execute();
                }
            }
        }
    }

    /**
     * Corrects one medicament's daily dosage total for a production line. Any existing total row
     * is updated, and when the new total differs from the old one, correction records are inserted
     * into dosage_hour_sum so the day's per-meter dosages add up to it. Medicament totals, cost
     * analysis, production stats and the comprehensive report are then recalculated in the
     * background.
     */
    @Override
    public void dosageDayTotalUpdate(DosageDayTotalSaveReq dto) {

        LocalDateTime now = LocalDateTime.now();
        LocalDateTime startTime = DateUtil.parseLocalDateTime(dto.getTotalDate() + " 00:00:00");
        LocalDateTime endTime = startTime.withHour(23).withMinute(59).withSecond(59).withNano(59);
        // Whole days between now and the target day's midnight, truncated toward zero. For
        // example, at 10:00 with a target three days back, the gap is -3 days 10 hours, so between
        // is -3 and dataTime is the target day at 10:00. For today, between is 0 and dataTime is
        // now.
        long between = ChronoUnit.DAYS.between(now, startTime);
        LocalDateTime dataTime = now.plusDays(between);

        DosageDayTotal analysis = new DosageDayTotal();
        BeanUtils.copyProperties(dto, analysis);
        // The existing row is matched on mining area, production line, medicament type and day.
        // When none matches, no total row is written here.
        DosageDayTotal dosageDayTotal = dosageDayTotalService.getOne(
                new LambdaQueryWrapper<DosageDayTotal>()
                        .eq(DosageDayTotal::getMiningAreaId, dto.getMiningAreaId())
                        .eq(DosageDayTotal::getProductLineId, dto.getProductLineId())
                        .eq(DosageDayTotal::getMedicamentType, dto.getMedicamentType())
                        .eq(DosageDayTotal::getTotalDay, dto.getTotalDate())
        );

        if (null != dosageDayTotal) {
            analysis.setId(dosageDayTotal.getId());
            // The first recorded old dosage is kept. Once the stored row has an old value it is
            // not replaced, because the stored value is copied back over the dto value.
            if (null == dosageDayTotal.getOldDosageSum()) {
                analysis.setOldDosageSum(dto.getOldDosageSum());
            } else {
                analysis.setOldDosageSum(dosageDayTotal.getOldDosageSum());
            }
            // Only an existing row is updated here. The recalculation scheduled at the end
            // rebuilds the totals from dosage_hour_sum.
            dosageDayTotalService.saveOrUpdate(analysis);
        }

        //先获取设备集合
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse = iEquipmentFactorFeignClient.getInOutWaterConf(null,
                null, null, null, null);
        // Same configuration check as in statsProductionUpdate: a failed or null response throws,
        // and an empty list returns before any dosage records are written or any recalculation is
        // scheduled.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse)
                .filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS))
                .map(RestResponse::getData)
                .orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        if (CollectionUtil.isEmpty(factorDetails)) return;

        // 投药量未变化时不处理
        if (null == dto.getDosageSum() || dto.getDosageSum().equals(dto.getOldDosageSum())) {
            return;
        }

        // 用户查询日汇总数据
        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
        // 用户查询日均值数据
        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();
        // Reached only when a new dosage is given and it differs from the old one. The daily sums
        // read here are the dosage_hour_sum records already stored for that day.
        queryInstrumentDataList(LocalDate.parse(dto.getTotalDate(), Constants.DTF), instrumentDaySumData, instrumentDayAvgData);

        Map<String, List<InstrumentDayDataRes>> instrumentDaySumDataMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(instrumentDaySumData)) {
            instrumentDaySumDataMap = instrumentDaySumData
                    .stream()
                    .collect(Collectors.groupingBy(InstrumentDayDataRes::getProductLineId));
        }

        // PAM (3) and PAC (4) configurations are flattened into per-line meter lists. dealSumData
        // later picks only the flow meters from these lists.
        Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream()
                .collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));
        // PAM
        List<EquipmentFactorDetailDTO> pamFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAM.getCode(), Lists.newArrayList());
        Map<String, List<EquipmentDetailDTO>> pamCodesMap = pamFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty).flatMap(Collection::stream).collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId));
        // PAC
        List<EquipmentFactorDetailDTO> pacFactors = typeAndEquipmentMap.getOrDefault(TypeEnum.PAC.getCode(), Lists.newArrayList());
        Map<String, List<EquipmentDetailDTO>> pacCodesMap = pacFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty).flatMap(Collection::stream).collect(Collectors.groupingBy(EquipmentDetailDTO::getProductionLineId));
        // 投药浓度
        double pamDosageConcentration = 0d;
        double pacDosageConcentration = 0d;

        // Concentrations default to 0 and stay 0 unless flow readings exist and the concentration
        // service has a value for this line and medicament.
        Map<String, EquipmentDetailDTO> equipmentMap = new HashMap<>(16);
        Map<String, String> codeMap = Maps.newHashMap();
        // Only PAM and PAC equipment whose production line id equals the given product line id is
        // collected. The flow readings are queried with these codes.
        assemblyEquipData(factorResponse.getData(), equipmentMap, codeMap, dto.getProductLineId());
        // Flow readings for the whole target day are fetched only for this line's PAM/PAC meters,
        // keyed by meter code through codeMap.
        List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(startTime, endTime, codeMap);

        Map<String, List<InstrumentDataDTO>> dataMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(dataList)) {
            // The concentration map is keyed by production line id, then by medicament value. A
            // missing or null entry leaves that medicament's concentration at 0.
            RestResultDTO<Map<String, Map<String, Double>>> resultDTO = medicateConcentrationConfigOpenFeign.getAllConcentration();
            if (CollUtil.isNotEmpty(resultDTO.getData())) {
                Map<String, Map<String, Double>> concentrationMap = resultDTO.getData();
                if (CollUtil.isNotEmpty(concentrationMap) && concentrationMap.containsKey(dto.getProductLineId())) {
                    if (concentrationMap.get(dto.getProductLineId()).containsKey(MedicamentTypeEnum.PAM.getValue()) &&
                            Objects.nonNull(concentrationMap.get(dto.getProductLineId()).get(MedicamentTypeEnum.PAM.getValue()))) {
                        pamDosageConcentration = concentrationMap.get(dto.getProductLineId()).get(MedicamentTypeEnum.PAM.getValue());
                    }

                    if (concentrationMap.get(dto.getProductLineId()).containsKey(MedicamentTypeEnum.PAC.getValue()) &&
                            Objects.nonNull(concentrationMap.get(dto.getProductLineId()).get(MedicamentTypeEnum.PAC.getValue()))) {
                        pacDosageConcentration = concentrationMap.get(dto.getProductLineId()).get(MedicamentTypeEnum.PAC.getValue());
                    }
                }
            }

            // 流量
            dataMap = dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode));
        }

        // The starting sum is always 0. dealSumData replaces it with the total already stored for
        // the day, when the day has stored records for the line.
        double sum = 0;
        // 1 PAC
        if (dto.getMedicamentType().equals(MedicamentTypeEnum.PAC.getCode()) && CollUtil.isNotEmpty(pacCodesMap) && pacCodesMap.containsKey(dto.getProductLineId())) {
            // Only the branch matching the dto's medicament type runs. The containsKey check
            // guarantees that dealSumData finds a meter list for the line.
            dealSumData(instrumentDaySumDataMap, dto, dataTime, pacCodesMap, pacDosageConcentration, sum, MedicamentTypeEnum.PAC, dataMap);
        }

        // 2 PAM
        if (dto.getMedicamentType().equals(MedicamentTypeEnum.PAM.getCode()) && CollUtil.isNotEmpty(pamCodesMap) && pamCodesMap.containsKey(dto.getProductLineId())) {
            dealSumData(instrumentDaySumDataMap, dto, dataTime, pamCodesMap, pamDosageConcentration, sum, MedicamentTypeEnum.PAM, dataMap);
        }

        // Scheduled after the correction records are inserted, so the totals rebuilt in the
        // background include them.
        threadPoolTaskExecutor.execute(() -> dosage(dto.getTotalDate(), dto.getProductLineId()));
    }


    /**
     * Rebuilds the day's medicament totals and cost analysis, then the line's production stats,
     * then the comprehensive report, in that order on one pool thread.
     */
    private void dosage(String businessDay, String productLineId) {
        dosageDayTotalService.medicamentTotal(businessDay);
        medicamentCostAnalysisService.medicamentTotal(businessDay);

        statsProductionService.productionStats(LocalDate.parse(businessDay, Constants.DTF), productLineId);

        //计算概况看板（统计分析）
        LocalDateTime startTime = DateUtil.parseLocalDateTime(businessDay + " 00:00:00");
        LocalDateTime endTime = DateUtil.parseLocalDateTime(businessDay + " 23:59:59");

        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false, productLineId, null);
    }

    /**
     * 处理投药量总计
     *
     * @param instrumentDaySumDataMap
     * @param dto
     * @param dataTime
     * @param codesMap
     * @param dosageConcentration
     * @param sum
     */
    private void dealSumData(Map<String, List<InstrumentDayDataRes>> instrumentDaySumDataMap, DosageDayTotalSaveReq dto, LocalDateTime dataTime, Map<String, List<EquipmentDetailDTO>> codesMap, double dosageConcentration, double sum, MedicamentTypeEnum medicamentTypeEnum, Map<String, List<InstrumentDataDTO>> dataMap) {
        // sum becomes the total dosage already stored for this line, medicament type and day. For
        // example, stored records of 5 and 3 give 8. With no stored records it stays at the 0
        // passed in.
        if (CollUtil.isNotEmpty(instrumentDaySumDataMap)) {
            if (instrumentDaySumDataMap.containsKey(dto.getProductLineId())) {
                List<InstrumentDayDataRes> instrumentDayDataRes = instrumentDaySumDataMap.get(dto.getProductLineId()).stream()
                        .filter(e -> e.getType().equals(medicamentTypeEnum.getCode()))
                        .collect(Collectors.toList());
                sum = instrumentDayDataRes.stream()
                        .mapToDouble(e -> Double.parseDouble(e.getDataVal()))
                        .sum();
            }
        }

        // 差额平均分摊到各流量设备，最后一台补足舍入误差
        List<EquipmentDetailDTO> pacEquipments = codesMap.get(dto.getProductLineId()).stream()
                .filter(e -> e.getType().equals(FactorTypeEnum.LS.getCode()))
                .collect(Collectors.toList());
        // Only flow-type meters of the line receive corrections. Nothing is inserted when there
        // are no such meters or when the new total already equals the stored sum.
        if (pacEquipments.size() > 0 && Double.parseDouble(dto.getDosageSum()) - sum != 0) {
            // The difference between the new total and the stored sum is spread evenly, so stored
            // plus inserted records add up to dosageSum. For example, a new total of 12 with 8
            // stored and 2 meters gives 2 each. A lower new total gives negative entries.
            double insertValue = (Double.parseDouble(dto.getDosageSum()) - sum) / pacEquipments.size();
            List<DosageHourSum> sumList = Lists.newArrayList();

            double sumAllocation = 0;
            for (int i = 0; i < pacEquipments.size(); i++) {
                EquipmentDetailDTO equipment = pacEquipments.get(i);

                DosageHourSum dataRes = new DosageHourSum();
                dataRes.setDataTime(dto.getTotalDate());
                dataRes.setCode(equipment.getCode());
                dataRes.setDosingConcentration(dosageConcentration);
                // Every meter except the last gets the share passed through fixNumber, and those
                // amounts are accumulated. The last meter takes whatever remains. For example, 10
                // over 3 meters with two-place shares gives 3.33, 3.33 and then 10 − 6.66 = 3.34,
                // so the parts add up to the difference.
                if (i == pacEquipments.size() - 1) {
                    dataRes.setDosage(Double.parseDouble(dto.getDosageSum()) - sum - sumAllocation);
                } else {
                    dataRes.setDosage(DoubleUtils.fixNumber(insertValue,2));
                    sumAllocation += dataRes.getDosage();
                }
                dataRes.setMiningAreaId(dto.getMiningAreaId());
                dataRes.setProductLineId(dto.getProductLineId());
                dataRes.setProcessUnitId(equipment.getProcessUnitId());
                // dataTime replaces the day string set above with the full timestamp computed by
                // the caller, so the record falls inside the day range that
                // queryInstrumentDataList searches.
                dataRes.setDataTime(DateUtil.format(dataTime, "yyyy-MM-dd HH:mm:ss"));
                dataRes.setRoundOffBeforeDosage(insertValue);
                dataRes.setRoundOffBeforeDosageFlow(insertValue);
                dataRes.setCreateTime(DateUtil.formatLocalDateTime(LocalDateTime.now()));
                dataRes.setType(medicamentTypeEnum.getCode());
                dataRes.setDosageFlow(0.0);
                // Both flow fields end as 0.0 unless flow readings exist for this meter's code. In
                // that case they are overwritten below.
                dataRes.setRoundOffBeforeDosageFlow(0.0);

                if (CollUtil.isNotEmpty(dataMap) && dataMap.containsKey(equipment.getCode())) {
                    double valSum = 0;
                    double beforeValSum = 0;
                    for (InstrumentDataDTO data : dataMap.get(equipment.getCode())) {
                        // Each reading is divided by 3600, summed, divided by the count and
                        // multiplied by 3600 again, which yields the plain mean of the readings.
                        // For example, readings 2 and 4 give 3.
                        valSum += data.getDataVal() / (60 * 60);
                        beforeValSum += data.getRoundingOffBeforeDataVal() / (60 * 60);
                    }
                    double dosage = (valSum / dataMap.get(equipment.getCode()).size()) * (60 * 60);
                    double beforeDosage = (beforeValSum / dataMap.get(equipment.getCode()).size()) * (60 * 60);
                    dataRes.setDosageFlow(dosage);
                    dataRes.setRoundOffBeforeDosageFlow(beforeDosage);
                }

                sumList.add(dataRes);
            }
            if (CollUtil.isNotEmpty(sumList)) {
                // All correction records go in a single ordered bulk insert. Existing records are
                // not removed, because the correction is additive.
                BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, DosageHourSum.class);
                sumList.forEach(ops::insert);
                ops.execute();
            }
        }
    }

    /**
     * Collects, for the given production line, the PAM and PAC equipment from the configuration.
     * Entries with empty equipment lists or other types are skipped. Equipment on other lines is
     * ignored.
     */
    private void assemblyEquipData(List<EquipmentFactorDetailDTO> dataList, Map<String, EquipmentDetailDTO> equipmentMap,
                                   Map<String, String> codeMap, String productLineId) {
        for (EquipmentFactorDetailDTO datum : dataList) {
            if (CollUtil.isEmpty(datum.getEquipmentList())) {
                continue;
            }
            if (!datum.getType().equals(FactorFunctionTypeEnum.PAM.getCode()) && !datum.getType().equals(FactorFunctionTypeEnum.PAC.getCode())) {
                continue;
            }
            for (EquipmentDetailDTO dto : datum.getEquipmentList()) {
                if (!Objects.equals(dto.getProductionLineId(), productLineId)) {
                    continue;
                }
                // codeMap maps meter code to device code and is the only map used afterward, for
                // the flow query. If the same code appears under both PAM and PAC, the later
                // entry's device code wins.
                equipmentMap.put(dto.getCode() + ":" + datum.getType(), dto);
                codeMap.put(dto.getCode(), dto.getDeviceCode());
            }
        }
    }


    /**
     * Fills the two caller-supplied lists for one business day: dosage sums come from
     * dosage_hour_sum within the day's time range, and daily averages come from instrument_day_avg
     * whose dataTime equals the formatted date. Records with a blank production line id are
     * dropped from both lists.
     */
    public void queryInstrumentDataList(LocalDate businessDay, List<InstrumentDayDataRes> instrumentDaySumData,
                                        List<InstrumentDayDataRes> instrumentDayAvgData) {
        Query sumQuery = new Query();
        Criteria criteria = Criteria.where("dataTime")
                .gte(TimeUtils.format(TimeUtils.startOfDay(businessDay)))
                .lte(TimeUtils.format(TimeUtils.endOfDay(businessDay)));
        sumQuery.addCriteria(criteria);
        // Each dosage record is converted into the shared response shape, with dosage carried as a
        // string in dataVal. dealSumData parses it back with Double.parseDouble.
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(sumQuery, DosageHourSum.class, "dosage_hour_sum");
        instrumentDaySumData.addAll(dosageHourSums.stream()
                .filter(d -> org.apache.commons.lang3.StringUtils.isNoneBlank(d.getProductLineId()))
                .map(d -> {
                    InstrumentDayDataRes res = new InstrumentDayDataRes();
                    res.setCode(d.getCode());
                    res.setDataTime(d.getDataTime());
                    res.setDataVal(String.valueOf(d.getDosage()));
                    res.setMiningAreaId(d.getMiningAreaId());
                    res.setProductLineId(d.getProductLineId());
                    res.setProcessUnitId(d.getProcessUnitId());
                    res.setType(d.getType());
                    return res;
                }).collect(Collectors.toList()));
        // 查询日均值数据
        Query avgQuery = new Query();
        Criteria avgCriteria = Criteria.where("dataTime")
                .is(TimeUtils.format(businessDay));
        avgQuery.addCriteria(avgCriteria);
        // Averages are matched on an exact date string, unlike the range query for sums, because
        // average records store the day alone in dataTime.
        List<InstrumentDayDataRes> avgList = mongoTemplate.find(avgQuery, InstrumentDayDataRes.class,
                "instrument_day_avg");
        instrumentDayAvgData.addAll(StreamUtils.filter(avgList,rs-> org.apache.commons.lang3.StringUtils.isNoneBlank(rs.getProductLineId())));
    }


    /**
     * Codes under which the factor configuration is grouped: 1 is inlet water, 2 is outlet water,
     * 3 is PAM and 4 is PAC. They are compared against EquipmentFactorDetailDTO types.
     */
    public enum TypeEnum {
        JS(1, "进水"),
        CS(2, "出水"),
        PAM(3, "PAM"),
        PAC(4, "PAC"),
        ;
        @Getter
        private final Integer code;
        @Getter
        private final String value;

        TypeEnum(final Integer code, final String value) {
            this.code = code;
            this.value = value;
        }
    }
}
