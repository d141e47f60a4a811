/*
 * Exposes HTTP endpoints that rebuild stored statistics on demand. They produce hourly chemical
 * dosage records from instrument readings and line concentrations, daily instrument sums and
 * averages, per-instrument reach-rate counts, and a daily production ledger. The dosage,
 * instrument-data and reach-rate writers delete the records for their period before inserting new
 * ones. The ledger endpoint does the same, so rerunning any of them for the same period replaces
 * its output instead of adding to it. The ledger reads the dosage hour sums and instrument day
 * averages from MongoDB, so those should be generated for the day first. The dosage and instrument
 * runs each record their outcome and cost time in an execution log.
 */
package com.valdanix.jinyuan.data.controller;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Maps;
import com.mongodb.bulk.BulkWriteResult;
import com.mongodb.client.result.DeleteResult;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InstrumentDayAvg;
import com.valdanix.jinyuan.data.domain.InstrumentDaySum;
import com.valdanix.jinyuan.data.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.data.domain.StatsProduction;
import com.valdanix.jinyuan.data.domain.TotalExecuteLog;
import com.valdanix.jinyuan.data.dto.ProductionStatsDto;
import com.valdanix.jinyuan.data.dto.response.Result;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.InstrumentDayDataRes;
import com.valdanix.jinyuan.data.enums.ExecuteResultEnum;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.TotalBusinessTypeEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.service.ComprehensiveDayReportService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.InstrumentDataService;
import com.valdanix.jinyuan.data.service.ReachRateAnalysisService;
import com.valdanix.jinyuan.data.service.StatsProductionService;
import com.valdanix.jinyuan.data.service.StatsService;
import com.valdanix.jinyuan.data.service.TotalExecuteLogService;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.data.util.TimeUtils;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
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

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static com.valdanix.jinyuan.data.support.Constants.DECIMAL_FORMAT;
import static com.valdanix.jinyuan.data.support.Constants.DF;
import static com.valdanix.jinyuan.data.support.Constants.DTF;
import static com.valdanix.jinyuan.data.support.Constants.ZERO;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.mapping;
import static java.util.stream.Collectors.toSet;

/**
 * Holds no state of its own beyond the injected collaborators, so concurrent requests share only
 * the stores and remote clients behind them.
 */
@Slf4j
@RestController
@RequestMapping(value = "/test_dosage_data")
@Tag(name = "测试加药")
public class TestDosageController {

    /**
     * Backs the dosage hour sum, instrument day sum and instrument day average documents;
     * queryInstrumentDataList reads two of these by explicit collection names rather than by
     * entity class.
     */
    @Resource
    private MongoTemplate mongoTemplate;
    /**
     * Builds one execution log per dosage or instrument run and persists it with the cost time,
     * the message and, on the success path, the result.
     */
    @Resource
    private TotalExecuteLogService totalExecuteLogService;
    @Resource
    private InstrumentDataService instrumentDataService;
    /**
     * Supplies the inlet and outlet factor configuration read by the dosage and reach-rate
     * endpoints; dealData reads the same configuration through the second field of this type.
     */
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private ComprehensiveDayReportService comprehensiveDayReportService;
    /**
     * Returns, per production line, a map from medicament value to concentration; assemblySaveData
     * divides that concentration by 100 before applying it.
     */
    @Resource
    private IMedicateConcentrationConfigOpenFeign medicateConcentrationConfigOpenFeign;
    @Resource
    private IEquipmentFactorFeignClient iEquipmentFactorFeignClient;
    /**
     * Stores the relational production ledger rows, which createProduceReport replaces one
     * business day at a time.
     */
    @Resource
    private StatsProductionService statsProductionService;
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;
    /**
     * Judges one reading against warning rules; only ifWarn calls it.
     */
    @Resource
    private WarningFeignClient warningFeignClient;
    @Resource
    private ReachRateAnalysisService reachRateAnalysisService;
    /**
     * Supplies the mining areas and, for each area, the production lines that have inlet and
     * outlet configuration, which decide which ledger rows exist.
     */
    @Resource
    private FacilityService facilityService;

    /**
     * Runs the hourly dosage job for each of the 24 hours of the given day, one window per hour.
     */
    @GetMapping("createDosageDataByDay")
    @Operation(summary = "生成某日加药量数据")
    public void createDosageData(@Schema(description = "日期yyyy-MM-dd") @RequestParam(value = "day") LocalDate day) {
        // For i = 7 the window is 07:00:00 to 07:59:59 of the day; each hourly call catches its
        // own exceptions and writes its own log, so a failing hour does not stop the later ones.
        for (int i = 0; i < 24; i++) {
            this.createDosageData(
                    LocalDateTime.parse(String.format("%s %s:00:00", day.toString(), String.format("%02d", i)), DF),
                    LocalDateTime.parse(String.format("%s %s:59:59", day.toString(), String.format("%02d", i)), DF));
        }
    }

    /**
     * 生成某日综合报表数据
     *
     * @param day
     */
    @GetMapping("createComprehensiveReportTotal")
    @Operation(summary = "生成某日综合报表数据")
    public void comprehensiveReportTotal(@Schema(description = "日期yyyy-MM-dd") @RequestParam(value = "day") LocalDate day) {
        // The window covers the whole day from midnight to the last second, built the same way as
        // the hourly windows.
        LocalDateTime startTime = LocalDateTime.parse(String.format("%s 00:00:00", day.toString()), DF);
        LocalDateTime endTime = LocalDateTime.parse(String.format("%s 23:59:59", day.toString()), DF);
        // The report service receives the day's bounds together with the literal flag and null
        // arguments shown; what it computes is decided there.
        comprehensiveDayReportService.calComprehensiveReport(startTime, endTime, false,null ,null);
    }

    /**
     * Computes one DosageHourSum per configured PAM or PAC instrument for a single window and
     * replaces the stored records for the hour that the window starts in.
     */
    @GetMapping("createDosageData")
    @Operation(summary = "生成某小时加药量数据")
    public void createDosageData(@Schema(description = "开始时间yyyy-MM-dd 00:00:00") @RequestParam(value = "startTime") LocalDateTime sTime,
                                 @Schema(description = "结束时间yyyy-MM-dd 00:59:59") @RequestParam(value = "endTime") LocalDateTime eTime) {
        // Taken before any remote call so the recorded cost time covers the configuration, reading
        // and concentration lookups as well as the writes.
        long start = System.currentTimeMillis();
        // The log is assembled before the try block so every path, including an exception, reaches
        // the save at the end of the method.
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, true, TotalBusinessTypeEnum.DOSAGE_TOTAL.getCode());
        try {
            // This string is the hour key: it becomes the dataTime of every inserted record and is
            // also the delete filter, which is what makes a rerun of the same hour replace rather
            // than duplicate.
            String startTime = DF.format(sTime);
            // Every filter is null, so the whole configuration comes back; assemblyEquipData then
            // keeps only the PAM and PAC entries.
            RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null, null, null, null, null);
            // A result code other than ZERO means the remote call failed; the log is saved here
            // with the error, and control still falls through to the final save.
            if (!res.getResult().equals(ZERO)) {
                totalExecuteLog.setExecuteMsg("获取进水配置发生错误，错误信息为" + res.getMsg());
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                totalExecuteLogService.save(totalExecuteLog);
            } else if (CollectionUtil.isNotEmpty(res.getData())) {
                // equipmentMap is keyed by "code:type" so the same instrument can appear once per
                // medicament type, while codeMap maps each code to its device code for the reading
                // query; assemblyEquipData fills both before either is read.
                Map<String, EquipmentDetailDTO> equipmentMap = new HashMap<>(16);
                Map<String, String> codeMap = new HashMap<>(16);
//                配置仪表投加量数据
                List<DosageHourSum> saveList = new ArrayList<>();
                assemblyEquipData(res.getData(), equipmentMap, codeMap);
                // Returns raw readings in the window only for the codes in codeMap; with no
                // readings the stored hour is left untouched.
                List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(sTime, eTime, codeMap);
                if (CollectionUtil.isNotEmpty(dataList)) {
                    StringBuilder expandRemark = new StringBuilder();
                    RestResultDTO<Map<String, Map<String, Double>>> resultDTO = medicateConcentrationConfigOpenFeign.getAllConcentration();
                    if (!resultDTO.getResult().equals(ZERO)) {
                        totalExecuteLog.setExecuteMsg("获取产线PAC失败，错误信息为" + resultDTO.getMsg());
                        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                        totalExecuteLogService.save(totalExecuteLog);
                    } else if (CollectionUtil.isNotEmpty(resultDTO.getData())) {
                        // Grouping by code lets assemblySaveData average all of an instrument's
                        // readings in the window in one pass.
                        Map<String, List<InstrumentDataDTO>> dataMap = dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode));
                        Map<String, Map<String, Double>> concentrationMap = resultDTO.getData();
                        // One record is built per equipmentMap entry, not per reading; an entry
                        // whose code had no readings yields a DosageHourSum with no fields set,
                        // and it is still added to the batch.
                        equipmentMap.forEach((k, v) -> {
                            DosageHourSum hour = assemblySaveData(startTime, k, v, dataMap, concentrationMap);
                            saveList.add(hour);
                        });
//                    删除该时间的统计数据 避免重复执行新增脏数据
                        DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(startTime)), DosageHourSum.class);
                        expandRemark.append(String.format("删除%s条%s时间的加药量统计数据;", delResult.getDeletedCount(), startTime));
                        if (CollUtil.isNotEmpty(saveList)) {
                            // An ORDERED bulk insert stops at the first failing document; the
                            // exception is caught below, after the hour's old records were already
                            // removed.
                            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, DosageHourSum.class);
                            saveList.forEach(ops::insert);
                            BulkWriteResult result = ops.execute();
                            expandRemark.append(String.format("新增%s条%s时间的加药量统计数据;", result.getInsertedCount(), startTime));
                        }
                        totalExecuteLog.setExpandRemark(expandRemark.toString());
                        // This is the only place the dosage run is marked successful.
                        totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
                    }
                } else {
                    // No readings means no deletion either, so whatever was stored for this hour
                    // survives.
                    totalExecuteLog.setExecuteMsg(String.format("未获取到配置仪表在%s~%s时间内的历史数据", startTime, DF.format(eTime)));
                }
            } else {
                totalExecuteLog.setExecuteMsg("未查询到进出水配置！");
            }
        } catch (Exception e) {
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * 生产台账
     */
    @GetMapping("/produce")
    @Operation(summary = "生成某一天生产数据")
    public Result createProduceReport(@RequestParam("businessDay") LocalDate businessDay) {

        // Only the keys of this map, the mining area ids, are used.
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        List<String> filterProductLineIds = Lists.newArrayList();
        Map<String, String> lineAreaMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(miningAreaMap)) {
            for (Map.Entry<String, String> entry : miningAreaMap.entrySet()) {
                // A line listed under two areas appears twice in the filter list and maps to
                // whichever area is visited later.
                List<String> confProductLineIds = facilityService.getInoutConfProductLineIds(entry.getKey());
                filterProductLineIds.addAll(confProductLineIds);
                for (String inoutConfProductLineId : confProductLineIds) {
                    lineAreaMap.put(inoutConfProductLineId, entry.getKey());
                }
            }
        }

        // Per-line statistics are computed from the stored dosage hour sums and instrument day
        // averages for the day.
        Collection<ProductionStatsDto> data = statsProduction(businessDay);
        Map<String, ProductionStatsDto> prdocutLineMap = Maps.newHashMap();
        if (CollUtil.isNotEmpty(data)) {
            // toMap does not hit duplicate keys here because dealData keys its result by
            // production line id.
            prdocutLineMap = data.stream().collect(Collectors.toMap(ProductionStatsDto::getProductLineId, Function.identity()));
        }
        // Effectively final copy so the lambda below can read the map.
        Map<String, ProductionStatsDto> finalPrdocutLineMap = prdocutLineMap;
        // One ledger row per configured line, including lines with no statistics, whose metrics
        // are all 0; lines with statistics but no configuration get no row. A missing or null
        // metric becomes 0, and PAC and PAM are divided by 1000, so a summed PAC of 2500 is stored
        // as 2.5.
        List<StatsProduction> records = StreamUtils.map(filterProductLineIds, dto ->
                StatsProduction.builder()
                        .businessDay(businessDay)
                        .miningAreaId(lineAreaMap.getOrDefault(dto, null))
                        .productLineId(dto)
                        .inSs(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getInSs() ? finalPrdocutLineMap.get(dto).getInSs().doubleValue() : 0D)
                        .inZd(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getInZd() ? finalPrdocutLineMap.get(dto).getInZd().doubleValue() : 0D)
                        .inWd(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getInWd() ? finalPrdocutLineMap.get(dto).getInWd().doubleValue() : 0D)
                        .inPh(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getInPh() ? finalPrdocutLineMap.get(dto).getInPh().doubleValue() : 0D)
                        .outSs(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getOutSs() ? finalPrdocutLineMap.get(dto).getOutSs().doubleValue() : 0D)
                        .outZd(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getOutZd() ? finalPrdocutLineMap.get(dto).getOutZd().doubleValue() : 0D)
                        .outWd(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getOutWd() ? finalPrdocutLineMap.get(dto).getOutWd().doubleValue() : 0D)
                        .outPh(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getOutPh() ? finalPrdocutLineMap.get(dto).getOutPh().doubleValue() : 0D)
                        .pac(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getPac() ? finalPrdocutLineMap.get(dto).getPac().doubleValue() / 1000 : 0D)
                        .pam(finalPrdocutLineMap.containsKey(dto) && null != finalPrdocutLineMap.get(dto).getPam() ? finalPrdocutLineMap.get(dto).getPam().doubleValue() / 1000 : 0D)
                        .build());

        // All rows for the business day are deleted and the new batch is inserted, so a rerun
        // replaces the day.
        statsProductionService.remove(new LambdaQueryWrapper<StatsProduction>()
                .eq(StatsProduction::getBusinessDay, businessDay));
        statsProductionService.saveBatch(records);
        // Success is returned whenever no exception escapes; an exception from dealData, such as a
        // failed configuration fetch, propagates to the caller instead.
        return Result.newSuccess();
    }

    /**
     * Delegates to createInstrumentData with isReExecute set to true for the caller's window.
     */
    @GetMapping("/instrument_data")
    @Operation(summary = "生成某一天仪表数据")
    public void instrumentDataTotal(@RequestParam("startTime") LocalDateTime startTime, @RequestParam("endTime") LocalDateTime endTime) {
        createInstrumentData(startTime, endTime, true);
    }

    /**
     * Counts, per SS or ZD outlet instrument, how many readings in the window raised a warning and
     * how many did not, then replaces that day's reach-rate rows.
     */
    @GetMapping("/createReachRateData")
    @Operation(summary = "生成某一天达标率")
    public void createReachRateData(@RequestParam("startTime") LocalDateTime startTime, @RequestParam("endTime") LocalDateTime endTime) {
        /**获取进出水配置*/
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(FactorFunctionTypeEnum.CS.getCode(), null, null, null, null);
        // On failure the error is only logged and the method returns, leaving the stored analysis
        // unchanged.
        if (!res.getResult().equals(ZERO)) {
            log.error("获取进水配置发生错误，错误信息为" + res.getMsg());
            return;
        }
        if (CollectionUtil.isNotEmpty(res.getData())) {
            Map<String, String> codeMap = new HashMap<>(16);
            Map<String, EquipmentDetailDTO> equipMap = new HashMap<>(16);
            // Only SS and ZD factor types that have equipment are kept; codeMap values stay null,
            // so no device code is supplied to the reading query.
            for (EquipmentFactorDetailDTO datum : res.getData()) {
                if ((!datum.getFactorType().equals(FactorTypeEnum.SS.getCode()) && !datum.getFactorType().equals(FactorTypeEnum.ZD.getCode())) || CollUtil.isEmpty(datum.getEquipmentList())) {
                    continue;
                }
                datum.getEquipmentList().forEach(i -> {
                    equipMap.put(i.getCode(), i);
                    codeMap.put(i.getCode(), null);
                });
            }
            // An empty result skips both the delete and the insert, so a day without readings
            // keeps its old rows.
            List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(startTime, endTime, codeMap);
            if (CollUtil.isNotEmpty(dataList)) {
                Map<String, List<InstrumentDataDTO>> dataMap = dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode));
                List<ReachRateAnalysis> saveList = new ArrayList<>();
                // monitorNum is the number of readings for the code in the window.
                dataMap.forEach((k, v) -> {
                    ReachRateAnalysis analysis = new ReachRateAnalysis();
                    // analysisDay is the date of startTime and is also the delete key below, while
                    // dataTime records the end of the window.
                    analysis.setAnalysisDay(startTime.toLocalDate().toString());
                    // The lookup expects every returned code to be one requested through codeMap;
                    // the detail supplies type, area, unit and line.
                    EquipmentDetailDTO detail = equipMap.get(k);
                    analysis.setType(detail.getType());
                    analysis.setCode(detail.getCode());
                    analysis.setMiningAreaId(detail.getMiningAreaId());
                    analysis.setProcessUnitId(detail.getProcessUnitId());
                    analysis.setProductLineId(detail.getProductionLineId());
                    analysis.setMonitorNum(v.size());
                    analysis.setDataTime(endTime);
                    int noReachNum = 0;
                    // An exception stops the count early, so readings after it count as reached:
                    // with 10 readings and ifWarn failing on the 5th after 2 warnings, noReachNum
                    // is 2 and reachNum is 8.
                    try {
                        for (InstrumentDataDTO instrumentDataDTO : v) {
                            if (ifWarn(instrumentDataDTO.getCode(), instrumentDataDTO.getDataVal())) {
                                noReachNum++;
                            }
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                    // Reached readings are everything not counted as a warning, e.g. 10 readings
                    // with 3 warnings give 7.
                    analysis.setReachNum(v.size() - noReachNum);
                    analysis.setNoReachNum(noReachNum);
                    saveList.add(analysis);
                });
                // Rows for the whole analysis day are deleted before the batch insert, so a rerun
                // for any window on that day replaces all of them.
                reachRateAnalysisService.remove((Wrappers.<ReachRateAnalysis>lambdaQuery()
                        .eq(ReachRateAnalysis::getAnalysisDay, startTime.toLocalDate().toString())));
                reachRateAnalysisService.saveBatch(saveList);
            }
        }
    }


    /**
     * When the retry advice applies, any exception triggers another attempt after 2000 ms, with
     * each later delay 1.5 times the previous one (3000 ms, then 4500 ms).
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public boolean ifWarn(String code, double dataVal) {
        com.valdanix.jinyuan.warning.api.RestResponse<Boolean> res = warningFeignClient.judgeIfWarn(code, dataVal);
        // A failed remote result is turned into an exception so the retry policy sees it as a
        // failure.
        if (!res.getResult().equals(ZERO)) {
            throw new UnifiedException("获取发生错误，错误信息为" + res.getMsg());
        }
        if (res.getResult().equals(ZERO) && Objects.nonNull(res.getData())) {
            return res.getData();
        }
        // A successful response without data is treated as no warning, which counts the reading as
        // reached.
        return false;
    }

    /**
     * 获取保存仪表数据
     *
     * @param businessDay
     * @param instrumentDaySumData
     * @param instrumentDayAvgData
     */
    public void queryInstrumentDataList(LocalDate businessDay, List<InstrumentDayDataRes> instrumentDaySumData, List<InstrumentDayDataRes> instrumentDayAvgData) {

        // Selects the day's dosage hour sums by comparing the stored dataTime strings against the
        // formatted start and end of the day.
        Query sumQuery = new Query();
        sumQuery.addCriteria(Criteria.where("dataTime").gte(TimeUtils.format(TimeUtils.startOfDay(businessDay))).lte(TimeUtils.format(TimeUtils.endOfDay(businessDay))));
        List<DosageHourSum> dosageHourSums = mongoTemplate.find(sumQuery, DosageHourSum.class, "dosage_hour_sum");
        // Records with a blank production line are dropped; each dosage becomes the string dataVal
        // that populateResultMap parses back. No type is copied, so dealData uses these only for
        // PAM and PAC and selects them by code.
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

        Query avgQuery = new Query();
        // Day averages are matched by exact equality with the formatted business day.
        avgQuery.addCriteria(Criteria.where("dataTime").is(TimeUtils.format(businessDay)));
        // The average documents are mapped straight into InstrumentDayDataRes, then filtered to
        // those with a production line.
        List<InstrumentDayDataRes> avgList = mongoTemplate.find(avgQuery, InstrumentDayDataRes.class, "instrument_day_avg");
        instrumentDayAvgData.addAll(StreamUtils.filter(avgList, rs -> StringUtils.isNoneBlank(rs.getProductLineId())));
    }

    /**
     * 数据处理（计算平均值）
     *
     * @param instrumentDaySumData
     * @param instrumentDayAvgData
     */
    public Map<String, ProductionStatsDto> dealData(List<InstrumentDayDataRes> instrumentDaySumData, List<InstrumentDayDataRes> instrumentDayAvgData) {

        // Shared by every populateResultMap call below, each of which fills one field of the
        // per-line DTOs.
        Map<String, ProductionStatsDto> resultMap = Maps.newHashMap();
        RestResponse<List<EquipmentFactorDetailDTO>> factorResponse = iEquipmentFactorFeignClient.getInOutWaterConf(null, null, null, null, null);
        // A null response, a non-success result or null data all end in IllegalArgumentException,
        // which createProduceReport does not catch.
        List<EquipmentFactorDetailDTO> factorDetails = Optional.ofNullable(factorResponse).filter(r -> Objects.equals(r.getResult(), RestResultDTO.RESULT_SUCCESS)).map(RestResponse::getData).orElseThrow(() -> new IllegalArgumentException("get factor config fail"));
        if (CollectionUtil.isEmpty(factorDetails)) {
            // No configuration gives an empty map, which makes every ledger row zero.
            return new HashMap<>(16);
        }
        // Factors are grouped by their type code so the inlet, outlet, PAM and PAC instrument sets
        // can be built separately.
        Map<Integer, List<EquipmentFactorDetailDTO>> typeAndEquipmentMap = factorDetails.stream().collect(Collectors.groupingBy(EquipmentFactorDetailDTO::getType, Collectors.toList()));

        /**
         * 进水
         */
//        进水SS
        List<EquipmentFactorDetailDTO> jsFactors = typeAndEquipmentMap.getOrDefault(StatsService.TypeEnum.JS.getCode(), Lists.newArrayList());
        // Maps each production line to the codes of its JS-type instruments; factors with empty
        // equipment lists are skipped.
        Map<String, Set<String>> jsCodesMap = jsFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(groupingBy(EquipmentDetailDTO::getProductionLineId, mapping(EquipmentDetailDTO::getCode, toSet())));
        // Inlet and outlet use the same average list filtered by factor type; only the code map
        // passed alongside decides which instruments feed the inlet and which feed the outlet
        // fields.
        List<InstrumentDayDataRes> inSsData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        populateResultMap(resultMap, inSsData, ProductionStatsDto::getInSs, ProductionStatsDto::setInSs, true, jsCodesMap);

//        进水ZD
        List<InstrumentDayDataRes> inZdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, inZdData, ProductionStatsDto::getInZd, ProductionStatsDto::setInZd, true, jsCodesMap);

//        进水WD
        List<InstrumentDayDataRes> inWdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, inWdData, ProductionStatsDto::getInWd, ProductionStatsDto::setInWd, true, jsCodesMap);

//        进水PH
        List<InstrumentDayDataRes> inPhData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, inPhData, ProductionStatsDto::getInPh, ProductionStatsDto::setInPh, true, jsCodesMap);

        // Outlet instruments per line, built the same way as the inlet set.
        List<EquipmentFactorDetailDTO> csFactors = typeAndEquipmentMap.getOrDefault(StatsService.TypeEnum.CS.getCode(), Lists.newArrayList());
        Map<String, Set<String>> csCodesMap = csFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(groupingBy(EquipmentDetailDTO::getProductionLineId, mapping(EquipmentDetailDTO::getCode, toSet())));
        /**
         * 出水
         */
//        出水SS
        List<InstrumentDayDataRes> outSsData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.SS.getCode()));
        // Outlet values are averaged across the line's CS instruments, just as the inlet ones are
        // across its JS instruments.
        populateResultMap(resultMap, outSsData, ProductionStatsDto::getOutSs, ProductionStatsDto::setOutSs, true, csCodesMap);

//        出水ZD
        List<InstrumentDayDataRes> outZdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.ZD.getCode()));
        populateResultMap(resultMap, outZdData, ProductionStatsDto::getOutZd, ProductionStatsDto::setOutZd, true, csCodesMap);

//        出水WD
        List<InstrumentDayDataRes> outWdData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.WD.getCode()));
        populateResultMap(resultMap, outWdData, ProductionStatsDto::getOutWd, ProductionStatsDto::setOutWd, true, csCodesMap);

//        出水PH
        List<InstrumentDayDataRes> outPhData = StreamUtils.filter(instrumentDayAvgData, re -> Objects.equals(re.getType(), FactorTypeEnum.PH.getCode()));
        populateResultMap(resultMap, outPhData, ProductionStatsDto::getOutPh, ProductionStatsDto::setOutPh, true, csCodesMap);

        /**
         * PAM
         */
        List<EquipmentFactorDetailDTO> pamFactors = typeAndEquipmentMap.getOrDefault(StatsService.TypeEnum.PAM.getCode(), Lists.newArrayList());
        // PAM instruments per line; their values come from the hourly dosage sums rather than the
        // day averages.
        Map<String, Set<String>> pamCodesMap = pamFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(groupingBy(EquipmentDetailDTO::getProductionLineId, mapping(EquipmentDetailDTO::getCode, toSet())));
        // With calcAvg false each hourly dosage is added, so a line with hours of 1.2, 0.8 and 1.0
        // gets a PAM of 3.0.
        populateResultMap(resultMap, instrumentDaySumData, ProductionStatsDto::getPam, ProductionStatsDto::setPam, false, pamCodesMap);

        /**
         * PAC
         */
        List<EquipmentFactorDetailDTO> pacFactors = typeAndEquipmentMap.getOrDefault(StatsService.TypeEnum.PAC.getCode(), Lists.newArrayList());
        Map<String, Set<String>> pacCodesMap = pacFactors.stream().map(EquipmentFactorDetailDTO::getEquipmentList)
                .filter(CollectionUtils::isNotEmpty)
                .flatMap(Collection::stream)
                .collect(groupingBy(EquipmentDetailDTO::getProductionLineId, mapping(EquipmentDetailDTO::getCode, toSet())));
        // PAC is summed over the day the same way, from the same hourly list, restricted to PAC
        // codes.
        populateResultMap(resultMap, instrumentDaySumData, ProductionStatsDto::getPac, ProductionStatsDto::setPac, false, pacCodesMap);

        return resultMap;
    }

    /**
     * Adds the values of one metric into resultMap per production line, either as an average over
     * the line's matching records or as a plain sum.
     */
    private void populateResultMap(Map<String, ProductionStatsDto> resultMap,
                                   List<InstrumentDayDataRes> data,
                                   Function<ProductionStatsDto, Double> oldValueGetter,
                                   BiConsumer<ProductionStatsDto, Double> newValueSetter,
                                   boolean calcAvg,
                                   Map<String, Set<String>> jsCodesMap) {
        // Records are grouped by their production line, and each line is matched against the code
        // map separately.
        StreamUtils.groupBy(data, InstrumentDayDataRes::getProductLineId).forEach((k, v) -> {
            // Lines absent from the code map contribute nothing, even if they have records.
            if (!jsCodesMap.isEmpty() && jsCodesMap.containsKey(k)) {
                // Only records whose code is configured for that line are kept, so another line's
                // instrument cannot leak in.
                List<InstrumentDayDataRes> list = v.stream().filter(e -> jsCodesMap.get(k).contains(e.getCode())).collect(Collectors.toList());
                list.forEach(d -> {
                    // The DTO is created on the first contribution to a line; its mining area
                    // comes from that first record.
                    ProductionStatsDto dto = resultMap.computeIfAbsent(d.getProductLineId(), key -> ProductionStatsDto.builder()
                            .productLineId(d.getProductLineId())
                            .miningAreaId(d.getMiningAreaId())
                            .build());
                    // codeNum counts matching records, so averaging divides each record by that
                    // count: two inlet SS averages of 20 and 30 give 20/2 + 30/2 = 25.
                    int codeNum = list.size();

                    // A null or non-numeric dataVal makes the parse throw, which aborts the whole
                    // ledger run.
                    Double addValue = calcAvg ? Double.parseDouble(d.getDataVal()) / codeNum : Double.parseDouble(d.getDataVal());
                    // A field not yet set is treated as 0 so the first value starts the total.
                    Double value = Optional.ofNullable(oldValueGetter.apply(dto)).orElse(0D) + addValue;

                    newValueSetter.accept(dto, value);
                });
            }
        });
    }

    /**
     * 统计
     *
     * @param businessDay
     * @return
     */
    private Collection<ProductionStatsDto> statsProduction(LocalDate businessDay) {
        //        获取保存仪表数据
        List<InstrumentDayDataRes> instrumentDaySumData = new ArrayList<>();
        // Both lists are output parameters that queryInstrumentDataList appends to.
        List<InstrumentDayDataRes> instrumentDayAvgData = new ArrayList<>();
        queryInstrumentDataList(businessDay, instrumentDaySumData, instrumentDayAvgData);
//        数据处理（计算平均值）
        Map<String, ProductionStatsDto> map = dealData(instrumentDaySumData, instrumentDayAvgData);
        // One DTO per production line that received at least one value.
        return map.values();
    }

    /**
     * 组装需要保存的数据
     *
     * @param startTime        开始时间
     * @param k                key
     * @param v                配置仪表
     * @param concentrationMap 产线药剂浓度
     * @return
     */
    private DosageHourSum assemblySaveData(String startTime, String k, EquipmentDetailDTO v,
                                           Map<String, List<InstrumentDataDTO>> dataMap, Map<String, Map<String, Double>> concentrationMap) {
        DosageHourSum hour = new DosageHourSum();
        // The key is split at its first colon, so "X:2" gives code "X" and type 2.
        String code = k.substring(0, k.indexOf(':'));
        int type = Integer.parseInt(k.substring(k.indexOf(':') + 1));
        // An instrument without readings returns a record with no fields set.
        if (!dataMap.containsKey(code)) {
            return hour;
        }
        double valSum = 0;

        double beforeValSum = 0D;
        // Each reading is divided by 3600 and the total is later divided by the count and
        // multiplied by 3600, so the result is the mean reading: 2.0, 4.0 and 6.0 give 4.0.
        for (InstrumentDataDTO data : dataMap.get(code)) {
            valSum += data.getDataVal() / 3600D;
            beforeValSum += data.getRoundingOffBeforeDataVal() / 3600D;
        }
        double dosage = (valSum / dataMap.get(code).size()) * 3600D;
        double beforeDosage = (beforeValSum / dataMap.get(code).size()) * 3600D;

        // Flow values are always set; dosage stays 0 unless a matching concentration is found
        // below.
        hour.setDosageFlow(dosage);
        hour.setDosage(0D);
        hour.setRoundOffBeforeDosageFlow(beforeDosage);
        hour.setRoundOffBeforeDosage(0D);
        // Requires a non-blank line id that has an entry in the concentration map.
        if (com.baomidou.mybatisplus.core.toolkit.StringUtils.isNotBlank(v.getProductionLineId()) && concentrationMap.containsKey(v.getProductionLineId())) {
            // The PAM type uses the line's PAM concentration, and any other type uses its PAC
            // concentration.
            if (type == FactorFunctionTypeEnum.PAM.getCode()) {
                if (concentrationMap.get(v.getProductionLineId()).containsKey(MedicamentTypeEnum.PAM.getValue()) && Objects.nonNull(concentrationMap.get(v.getProductionLineId()).get(MedicamentTypeEnum.PAM.getValue()))) {
                    double dosageConcentration = concentrationMap.get(v.getProductionLineId()).get(MedicamentTypeEnum.PAM.getValue());
                    // A flow of 4.0 with concentration 5 gives dosingConcentration 0.05 and dosage
                    // 0.2; the value is formatted with DECIMAL_FORMAT and parsed back, so stored
                    // dosages carry its rounding.
                    hour.setDosingConcentration(dosageConcentration / 100);
                    hour.setDosage(Double.parseDouble(DECIMAL_FORMAT.format(dosage * dosageConcentration / 100)));
                    hour.setRoundOffBeforeDosage(Double.parseDouble(DECIMAL_FORMAT.format(beforeDosage * dosageConcentration / 100)));
                }
            } else {
                if (concentrationMap.get(v.getProductionLineId()).containsKey(MedicamentTypeEnum.PAC.getValue()) && Objects.nonNull(concentrationMap.get(v.getProductionLineId()).get(MedicamentTypeEnum.PAC.getValue()))) {
                    double dosageConcentration = concentrationMap.get(v.getProductionLineId()).get(MedicamentTypeEnum.PAC.getValue());
                    hour.setDosingConcentration(dosageConcentration / 100);
                    hour.setDosage(Double.parseDouble(DECIMAL_FORMAT.format(dosage * dosageConcentration / 100)));
                    hour.setRoundOffBeforeDosage(Double.parseDouble(DECIMAL_FORMAT.format(beforeDosage * dosageConcentration / 100)));
                }
            }
        }
        hour.setCode(code);
        // The factor function type is translated into the medicament type code stored on the
        // record.
        hour.setType(type == FactorFunctionTypeEnum.PAM.getCode() ? MedicamentTypeEnum.PAM.getCode() : MedicamentTypeEnum.PAC.getCode());
        hour.setMiningAreaId(v.getMiningAreaId());
        hour.setProductLineId(v.getProductionLineId());
        hour.setProcessUnitId(v.getProcessUnitId());
        // The hour's start string is the key used by the delete in createDosageData and by the
        // day-range query in queryInstrumentDataList.
        hour.setDataTime(startTime);
        hour.setCreateTime(DF.format(LocalDateTime.now()));
        return hour;
    }

    /**
     * 组装查询数据
     *
     * @param dataList     仪表配置
     * @param equipmentMap
     * @param codeMap
     */
    private void assemblyEquipData(List<EquipmentFactorDetailDTO> dataList, Map<String, EquipmentDetailDTO> equipmentMap, Map<String, String> codeMap) {
        // Fills the two maps passed in from the configuration.
        for (EquipmentFactorDetailDTO datum : dataList) {
            if (CollUtil.isEmpty(datum.getEquipmentList())) {
                continue;
            }
            // Only PAM and PAC factors are kept, and factors without equipment were skipped above.
            if (datum.getType().equals(FactorFunctionTypeEnum.PAM.getCode()) || datum.getType().equals(FactorFunctionTypeEnum.PAC.getCode())) {
                datum.getEquipmentList().forEach(i -> {
                    // An instrument listed under both PAM and PAC gets two equipmentMap entries,
                    // while codeMap keeps one entry per code, holding the last device code seen.
                    equipmentMap.put(i.getCode() + ":" + datum.getType(), i);
                    codeMap.put(i.getCode(), i.getDeviceCode());
                });
            }
        }
    }

    /**
     * 生成某小时仪表数据
     * 逻辑：删除当日统计数据后重新汇总新增
     *
     * @param sTime
     * @param eTime
     * @param isReExecute
     */
    public void createInstrumentData(LocalDateTime sTime, LocalDateTime eTime, boolean isReExecute) {
        // Rebuilds the daily sum and average documents for the date of sTime from the readings in
        // the given window, then logs the run.
        long start = System.currentTimeMillis();
        TotalExecuteLog totalExecuteLog = totalExecuteLogService.assemblyExecuteLog(sTime, eTime, isReExecute, TotalBusinessTypeEnum.INSTRUMENT_DATA.getCode());
        try {
            List<InstrumentDaySum> sumList = new ArrayList<>();
            List<InstrumentDayAvg> avgList = new ArrayList<>();
            Map<String, InstrumentInfoRes> dataMap = new HashMap<>(16);
            // Only the date of sTime is kept, so every call whose window starts on the same date
            // targets the same day documents.
            String dataTime = DTF.format(sTime.toLocalDate());
            log.info("开始执行{}的仪表小时统计", dataTime);
            // Fetches every instrument; the list supplies both the metadata and the device codes
            // for the reading query.
            RestResultDTO<List<InstrumentInfoRes>> restResponse = iInstrumentFeignClient.queryInstrumentList(null, null, null);
            if (!restResponse.getResult().equals(ZERO)) {
                totalExecuteLog.setExecuteMsg("获取仪表数据报错，错误信息为" + restResponse.getMsg());
                totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
                totalExecuteLogService.save(totalExecuteLog);
            } else if (CollectionUtil.isNotEmpty(restResponse.getData())) {
                //删除当日的累计数据 避免重复执行新增脏数据
                delTodayData(dataTime);
//                查询仪表基本信息
                dataMap.putAll(restResponse.getData().stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity())));
                // Only instruments with a non-blank device code are queried; a duplicate code in
                // the list makes toMap throw IllegalStateException, here or for dataMap, which the
                // catch below records.
                Map<String, String> codeMap = new HashMap<>(restResponse.getData().stream().filter(e -> com.baomidou.mybatisplus.core.toolkit.StringUtils.isNotBlank(e.getDeviceCode())).collect(Collectors.toMap(InstrumentInfoRes::getCode, InstrumentInfoRes::getDeviceCode)));
//                查询配置仪表当日的基本数据
                List<InstrumentDataDTO> dataList = instrumentDataService.queryInstrumentData(sTime, eTime, codeMap);
                // With no readings nothing is inserted, although the day's documents were already
                // removed, and the log gets neither a message nor a success result.
                if (CollectionUtil.isNotEmpty(dataList)) {
                    Map<String, InstrumentDaySum> dayMap = new HashMap<>(16);
                    StringBuilder expandRemark = new StringBuilder();
//                    查询当日已有的求和统计数据，与本次数据合并
                    List<InstrumentDaySum> todayList = mongoTemplate.find(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDaySum.class, "instrument_day_sum");
                    if (CollUtil.isNotEmpty(todayList)) {
                        dayMap.putAll(todayList.stream().collect(Collectors.toMap(InstrumentDaySum::getCode, Function.identity(), (e1, e2) -> e2)));
                    }
                    // One sum and one average are built per instrument code.
                    dataList.stream().collect(Collectors.groupingBy(InstrumentDataDTO::getCode)).forEach((k, v) -> {
                        InstrumentDaySum sum = new InstrumentDaySum();
                        InstrumentDayAvg avg = new InstrumentDayAvg();
                        double sumAvg = 0D;
                        double roundOffBeforeSumAvg = 0D;
                        int num = v.size();
                        double sumVal = v.stream().mapToDouble(InstrumentDataDTO::getDataVal).sum();
                        double roundOffBeforeSumVal = v.stream().mapToDouble(InstrumentDataDTO::getRoundingOffBeforeDataVal).sum();
                        // A stored record adds its sum and count; a missing pre-rounding sum falls
                        // back to the stored value, and a null count adds 0.
                        if (!dayMap.isEmpty() && dayMap.containsKey(k)) {
                            sumVal += dayMap.get(k).getDataVal();
                            roundOffBeforeSumVal += Objects.nonNull(dayMap.get(k).getRoundOffBeforeDataVal()) ? dayMap.get(k).getRoundOffBeforeDataVal() : dayMap.get(k).getDataVal();
                            num += dayMap.get(k).getNum() == null ? 0 : dayMap.get(k).getNum();
                        }
                        // num is at least 1 because each group holds a reading; readings of 1.5,
                        // 2.5 and 3.0 give a sum of 7.0 and an average of about 2.33 before
                        // formatting, while a sum of 0 leaves the average at 0.
                        if (sumVal != 0) {
                            sumAvg = sumVal / num;
                        }
                        if (roundOffBeforeSumVal != 0) {
                            roundOffBeforeSumAvg = roundOffBeforeSumVal / num;
                        }
                        sum.setNum(num);
                        // Values go through DECIMAL_FORMAT and are parsed back, so the stored
                        // numbers carry its rounding.
                        sum.setDataVal(Double.parseDouble(DECIMAL_FORMAT.format(sumVal)));
                        sum.setRoundOffBeforeDataVal(Double.parseDouble(DECIMAL_FORMAT.format(roundOffBeforeSumVal)));

                        avg.setDataVal(Double.parseDouble(DECIMAL_FORMAT.format(sumAvg)));
                        avg.setRoundOffBeforeDataVal(Double.parseDouble(DECIMAL_FORMAT.format(roundOffBeforeSumAvg)));
                        sum.setCode(k);
                        avg.setCode(k);
                        sum.setDataTime(dataTime);
                        avg.setDataTime(dataTime);
                        // Metadata is copied only for codes known to the instrument list, with the
                        // instrument's location stored as the process unit id.
                        if (!dataMap.isEmpty() && dataMap.containsKey(k)) {
                            sum.setType(dataMap.get(k).getType());
                            sum.setMiningAreaId(dataMap.get(k).getMiningAreaId());
                            sum.setProductLineId(dataMap.get(k).getProductionLineId());
                            sum.setProcessUnitId(dataMap.get(k).getLocation());

                            avg.setType(dataMap.get(k).getType());
                            avg.setMiningAreaId(dataMap.get(k).getMiningAreaId());
                            avg.setProductLineId(dataMap.get(k).getProductionLineId());
                            avg.setProcessUnitId(dataMap.get(k).getLocation());
                        }
                        sum.setCreateTime(DF.format(LocalDateTime.now()));
                        avg.setCreateTime(DF.format(LocalDateTime.now()));
                        sumList.add(sum);
                        avgList.add(avg);
                    });
                    // Sums are inserted before averages; if the second bulk insert fails, the sums
                    // stay written and the exception is recorded below.
                    if (CollUtil.isNotEmpty(sumList)) {
                        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentDaySum.class);
                        sumList.forEach(ops::insert);
                        BulkWriteResult result = ops.execute();
                        expandRemark.append(String.format("新增%s条%s时间的仪表日求和统计数据;", result.getInsertedCount(), dataTime));
                    }
                    if (CollUtil.isNotEmpty(avgList)) {
                        BulkOperations bo = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, InstrumentDayAvg.class);
                        avgList.forEach(bo::insert);
                        BulkWriteResult bwr = bo.execute();
                        expandRemark.append(String.format("新增%s条%s时间的仪表日平均统计数据;", bwr.getInsertedCount(), dataTime));
                    }
                    totalExecuteLog.setExpandRemark(expandRemark.toString());
                    totalExecuteLog.setExecuteResult(ExecuteResultEnum.SUCCESS.getType());
                }
            } else {
                totalExecuteLog.setExecuteMsg("未获取到仪表的基本数据");
            }
        } catch (Exception e) {
            e.getMessage();
            // The exception message becomes the log message; the result is not set to success.
            totalExecuteLog.setExecuteMsg(e.getMessage());
        }
        // Cost time covers the whole run, including the deletion and both inserts.
        totalExecuteLog.setExecuteCostTime(System.currentTimeMillis() - start);
        totalExecuteLogService.save(totalExecuteLog);
    }

    /**
     * 删除对应时间的统计数据
     *
     * @param dataTime 待删除时间
     */
    public void delTodayData(String dataTime) {
        // Both removals match dataTime exactly against the given string, the same format
        // createInstrumentData writes, and each logs how many documents it removed.
        DeleteResult delResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDaySum.class);
        log.info("删除仪表日求和统计条数：{}", delResult.getDeletedCount());

        DeleteResult delAvgResult = mongoTemplate.remove(Query.query(Criteria.where("dataTime").is(dataTime)), InstrumentDayAvg.class);
        log.info("删除仪表日平均统计条数：{}", delAvgResult.getDeletedCount());
    }

}
