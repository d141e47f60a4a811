/*
 * Builds the figures for a water-treatment cockpit dashboard: headline totals, live inlet and
 * outlet readings, warning counts and charts, situational panels and a per-mining-area ledger.
 * Totals and warning counts come straight from MongoDB collections with time-range and mining-area
 * filters. Live readings combine factor configuration fetched over Feign, latest instrument values
 * and instrument units. Panel and ledger values are delegated to SituationalAwarenessService. All
 * time bounds are passed to queries as formatted strings, not date objects.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.InstrumentLibrartDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.config.ui.IInstrumentLibraryFeignClient;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.data.domain.DosageHourSum;
import com.valdanix.jinyuan.data.domain.InstrumentDataReal;
import com.valdanix.jinyuan.data.domain.WarningDaySum;
import com.valdanix.jinyuan.data.domain.WaterYieldHourSum;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChemicalsConsumptionRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutRealDataRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitInoutWaterRealRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitKpiRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitStandingBookRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningNumRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.CockpitWarningTotalRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDataRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarningRecordDTO;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorRuleEnum;
import com.valdanix.jinyuan.data.enums.MedicamentTypeEnum;
import com.valdanix.jinyuan.data.enums.PanelTypeEnum;
import com.valdanix.jinyuan.data.enums.WarningSourceEnum;
import com.valdanix.jinyuan.data.manager.JcssManagerService;
import com.valdanix.jinyuan.data.service.CockpitService;
import com.valdanix.jinyuan.data.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.data.service.FacilityService;
import com.valdanix.jinyuan.data.service.InstrumentDataRealService;
import com.valdanix.jinyuan.data.service.SituationalAwarenessService;
import com.valdanix.jinyuan.data.util.DateUtil;
import com.valdanix.jinyuan.data.util.StreamUtils;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

import static com.valdanix.jinyuan.data.support.Constants.DECIMAL_FORMAT;
import static com.valdanix.jinyuan.data.support.Constants.DF;
import static com.valdanix.jinyuan.data.support.Constants.DTF;
import static com.valdanix.jinyuan.data.support.Constants.ZERO;
import static com.valdanix.jinyuan.data.util.StreamUtils.putToMap;
import static java.time.LocalTime.MAX;
import static java.time.LocalTime.MIN;
import static org.apache.commons.lang3.math.NumberUtils.DOUBLE_ONE;
import static org.apache.commons.lang3.math.NumberUtils.DOUBLE_ZERO;

/**
 * Stateless apart from its injected collaborators and the tenant id, so each public method can be
 * called on its own in any order.
 */
@Service
@Slf4j
public class CockpitServiceImpl implements CockpitService {

    /**
     * Compared with an instrument's configured unit to decide whether a live reading of factor
     * type 2 is divided by 1000 before it is summed.
     */
    public static final String LITRE_PER_HOUR = "L/h";
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private InstrumentDataRealService instrumentDataRealService;
    /**
     * Resolved from the UMS_TENANT_ID property at startup; overviewOfSituation passes it to
     * JcssManagerService to list product lines.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;
    @Resource
    private JcssManagerService jcssManagerService;
    @Resource
    private IInstrumentLibraryFeignClient instrumentLibraryFeignClient;
    @Resource
    private SituationalAwarenessService situationalAwarenessService;
    @Resource
    private FacilityService facilityService;
    @Resource
    private IInstrumentFeignClient iInstrumentFeignClient;
    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;


    /**
     * Returns total outlet water and PAC and PAM dosage for the selected mining areas over whole
     * days, each divided by 1000 and formatted. Each figure starts as ZERO, so a metric with no
     * matching records is reported as zero rather than left null.
     */
    @Override
    public CockpitKpiRes queryKeyIndicators(String startDate, String endDate, Set<String> miningAreaIds) {

        CockpitKpiRes dto = new CockpitKpiRes();
        dto.setPacDosage(ZERO.toString());
        dto.setPamDosage(ZERO.toString());
        dto.setWaterTreatmentCapacity(ZERO.toString());
        // The upper bound is the 23:00:00 timestamp of endDate and is inclusive. Records stamped
        // after 23:00:00 on that day therefore fall outside the range.
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:00:00";
        Query query = new Query();
        query.addCriteria(Criteria.where("dataTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        List<DosageHourSum> dosageList = mongoTemplate.find(query, DosageHourSum.class, "dosage_hour_sum");
        // addCriteria changes the shared query object. The dosage lookup must run first so that it
        // stays free of the type filter. Only this water-yield lookup is narrowed to CS records.
        List<WaterYieldHourSum> dataList = mongoTemplate.find(query.addCriteria(Criteria.where("type").is(FactorFunctionTypeEnum.CS.getCode())), WaterYieldHourSum.class, "water_yield_hour_sum");
        if (CollectionUtil.isNotEmpty(dataList)){
            //累计出水量
            double quantity = dataList.stream().mapToDouble(WaterYieldHourSum::getWaterYield).sum() / 1000;
            dto.setWaterTreatmentCapacity(DECIMAL_FORMAT.format(quantity));
        }

        if (CollectionUtil.isNotEmpty(dosageList)){
            // PAM and PAC totals are separate filtered sums over one result list. Example: PAM
            // records of 1500 and 500 give 2000, and 2000 / 1000 formats as 2 in DECIMAL_FORMAT.
            // Records of any other type are ignored.
            double pamDosage = dosageList.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAM.getCode())).mapToDouble(DosageHourSum::getDosage).sum() / 1000;
            double pacDosage = dosageList.stream().filter(e -> e.getType().equals(MedicamentTypeEnum.PAC.getCode())).mapToDouble(DosageHourSum::getDosage).sum() / 1000;
            dto.setPacDosage(DECIMAL_FORMAT.format(pacDosage));
            dto.setPamDosage(DECIMAL_FORMAT.format(pamDosage));
        }

        return dto;
    }

    /**
     * Builds the live inlet (JS) and outlet (CS) panels for one mining area and product line. It
     * fetches the factor configuration, reads the latest value of every configured instrument,
     * combines each factor's values by its SUM or AVG rule, and then fills in comparative rates.
     * The in and out groups are always returned, even when configuration or data is missing; their
     * lists are simply empty.
     */
    @Override
    public CockpitInoutWaterRealRes queryInoutWaterReal(String miningAreaId, String productLineId) {

        CockpitInoutWaterRealRes dto = new CockpitInoutWaterRealRes();
        List<DataListRes> inList = new ArrayList<>();
        List<DataListRes> outList = new ArrayList<>();
        List<CockpitInoutRealDataRes> dataList = new ArrayList<>();
        CockpitInoutRealDataRes in = new CockpitInoutRealDataRes();
        in.setType(FactorFunctionTypeEnum.JS.getCode());
        CockpitInoutRealDataRes out = new CockpitInoutRealDataRes();
        out.setType(FactorFunctionTypeEnum.CS.getCode());
        Set<String> codes = new HashSet<>();
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null,
                null, Sets.newHashSet(miningAreaId),Sets.newHashSet(productLineId), null);
        // Only a response whose result equals ZERO and that carries data is processed. Any other
        // response leaves both lists empty, but populateRate and the group wrapping still run.
        if (res.getResult().equals(ZERO) && CollectionUtil.isNotEmpty(res.getData())){
            Map<String, List<InstrumentDataReal>> realMap = new HashMap<>(16);

            // Collects the distinct instrument codes across all factors so that one batch call
            // fetches every live value.
            res.getData().stream().filter(e -> CollectionUtil.isNotEmpty(e.getEquipmentList())).forEach(i ->
                    codes.addAll(i.getEquipmentList().stream().map(EquipmentDetailDTO::getCode).collect(Collectors.toList())));
            if (codes.size() > ZERO){
                //获取实时数据
                List<InstrumentDataReal> realList = instrumentDataRealService.getInstrumentRealWithDefaultFactor(new ArrayList<>(codes));
                if (CollectionUtil.isNotEmpty(realList)){
                    // The readings are grouped by code before the sort below. groupingBy copies
                    // them into new lists, so get(0) later takes the first reading per code in the
                    // order the service returned, not the newest.
                    realMap.putAll(realList.stream().collect(Collectors.groupingBy(InstrumentDataReal::getCode)));
                    //找到实时数据的最大数据时间
                    realList.sort(Comparator.comparing(InstrumentDataReal::getDataTime).reversed());
                    dto.setDataTime(realList.get(0).getDataTime());
                }
                // Loads the whole instrument list without filters to build a code-to-unit map.
                // This map is consulted only for factor type 2.
                List<InstrumentInfoRes> instruments = iInstrumentFeignClient.queryInstrumentList(null, null, null).getData();
                Map<String, String> codeToUnitMap = putToMap(instruments, InstrumentInfoRes::getCode, InstrumentInfoRes::getInstrumentUnit);

                for (EquipmentFactorDetailDTO item : res.getData()) {
                    DataListRes data = new DataListRes();
                    data.setName(item.getFactorName());
                    data.setFactorType(item.getFactorType());
                    double sumVal = ZERO;
                    double dataCount = ZERO;
                    Integer rule = null;
                    // With no live readings at all, this block is skipped. dataCount and sumVal
                    // then stay zero and rule stays null, so the factor is still listed but with
                    // no value.
                    if (!realMap.isEmpty() && CollectionUtil.isNotEmpty(item.getEquipmentList())){
                        for (EquipmentDetailDTO equip : item.getEquipmentList()) {
                            if (realMap.containsKey(equip.getCode())){
                                // Only the first grouped reading for a code is used, even if the
                                // service returned several for it.
                                Double dataVal = realMap.get(equip.getCode()).get(0).getDataVal();
                                // For factor type 2, a reading from an instrument whose unit is
                                // exactly L/h is divided by 1000. Example: 2500 becomes 2.5.
                                // Readings in other units are added unchanged.
                                if (Objects.equals(2, item.getFactorType())) {
                                    String unit = codeToUnitMap.get(equip.getCode());
                                    if (Objects.equals(unit, LITRE_PER_HOUR)) {
                                        dataVal /= 1000;
                                    }
                                }
                                sumVal += dataVal;
                            }
                            // The rule comes from the first equipment entry whose rule is
                            // non-null, whether or not that instrument has a live reading. Later
                            // entries cannot override it.
                            if (Objects.isNull(rule)){
                                rule = equip.getRule();
                            }
                        }
                        // The divisor counts every configured instrument, including ones without a
                        // reading. Example: three instruments where only two read 4 and 6 give an
                        // AVG of 10 / 3, about 3.33.
                        dataCount = item.getEquipmentList().size();
                    }
                    //根据因子的计算方法进行计算
                    if (Objects.nonNull(rule)){
                        // A SUM factor is formatted even when the sum is zero. An AVG factor with
                        // a zero sum keeps a null value. A rule matching neither code also leaves
                        // the value null.
                        if (rule.equals(FactorRuleEnum.SUM.getCode())){
                            //SUM为求和
                            data.setValue(DECIMAL_FORMAT.format(sumVal));
                        }else if (rule.equals(FactorRuleEnum.AVG.getCode())){
                            //AVG为平均值
                            if (sumVal != ZERO && dataCount != ZERO){
                                // The sumVal and dataCount guard above keeps this division from
                                // being by zero.
                                data.setValue(DECIMAL_FORMAT.format(sumVal / dataCount));
                            }
                        }
                    }
                    // A factor whose type is neither JS nor CS is computed but then dropped from
                    // both lists.
                    if (item.getType().equals(FactorFunctionTypeEnum.JS.getCode())){
                        inList.add(data);
                    }else if (item.getType().equals(FactorFunctionTypeEnum.CS.getCode())){
                        outList.add(data);
                    }
                }
            }
        }
        // Must run after both lists are complete, because each rate is scaled against the matching
        // factor type on the opposite side.
        populateRate(inList, outList);
        in.setDataList(inList);
        out.setDataList(outList);
        dataList.add(in);
        dataList.add(out);
        dto.setDataList(dataList);

        return dto;
    }

    /**
     * Gives every in and out entry a percentage bar value. For each factor type, each side's value
     * is divided by 1.5 times the larger of the two sides. Entries with a blank value count as
     * zero, and a factor type present on only one side is compared against zero.
     */
    @Override
    public void populateRate(List<DataListRes> inList, List<DataListRes> outList) {
        // Keyed by factor type, so each side is expected to hold at most one entry per factor
        // type.
        Map<Integer, DataListRes> inMap = StreamUtils.putToMap(inList, DataListRes::getFactorType, Function.identity());
        Map<Integer, DataListRes> outMap = StreamUtils.putToMap(outList, DataListRes::getFactorType, Function.identity());
        // The union makes a factor type present on only one side still receive a rate.
        Set<Integer> factoryTypes = Sets.union(
                StreamUtils.mapAsSet(inList, DataListRes::getFactorType),
                StreamUtils.mapAsSet(outList, DataListRes::getFactorType)
        );
        factoryTypes.forEach(factoryType -> {
            DataListRes inData = inMap.get(factoryType);
            DataListRes outData = outMap.get(factoryType);
            double inValue = Optional.ofNullable(inData)
                    .filter(e -> StringUtils.isNotBlank(e.getValue()))
                    .map(DataListRes::getValue)
                    .map(Double::valueOf)
                    .orElse(DOUBLE_ZERO);
            double outValue = Optional.ofNullable(outData)
                    .filter(e -> StringUtils.isNotBlank(e.getValue()))
                    .map(DataListRes::getValue)
                    .map(Double::valueOf)
                    .orElse(DOUBLE_ZERO);
            // Example: inlet 40 and outlet 20 give a denominator of 60, so the inlet rate is 66.67
            // and the outlet rate 33.33, assuming two-decimal formatting. The larger side
            // therefore always lands at about 66.67.
            double fenMu = Math.max(inValue, outValue) * 1.5; // 指定比例
            // When both sides are zero, the denominator is set to 1 so that the division yields 0
            // instead of NaN.
            if (Objects.equals(fenMu, DOUBLE_ZERO)) {
                fenMu = DOUBLE_ONE;
            }

            if (Objects.nonNull(inData)) {
                inData.setValueRate(DECIMAL_FORMAT.format((inValue * 100) / fenMu));
            }
            if (Objects.nonNull(outData)) {
                outData.setValueRate(DECIMAL_FORMAT.format((outValue * 100) / fenMu));
            }

        });
    }

    /**
     * Builds a warning-count series. A single-day range gives 24 hourly points. A longer range
     * gives one point per day, taken from daily sums, with the last day counted live. Points are
     * prefilled with zero so that gaps still appear, and they are returned sorted by name.
     */
    @Override
    public List<ChartRes> queryWarningTotalByTime(String startDate, String endDate, Set<String> miningAreaIds) {

        List<ChartRes> dataList = new ArrayList<>();
        Map<String, ChartRes> dataMap = new HashMap<>(16);
        // Both bounds come from endDate. The live warning_record_data query therefore covers only
        // the last day, in either branch.
        String startTime = endDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        Query query = new Query();
        query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        List<WarnDataRes> warnList = mongoTemplate.find(query, WarnDataRes.class, "warning_record_data");
        // Equal dates mean an hourly chart for that day. The loop pre-creates 00 to 23, named
        // "<date> HH:00:00" with value zero.
        if (startDate.equals(endDate)){
            for (int i = 0; i < 24; i++) {
                ChartRes res = new ChartRes();
                String hour = String.format("%02d", i);
                res.setName(String.format("%s %s:00:00", endDate, hour));
                res.setValue(ZERO.toString());
                dataMap.put(res.getName(), res);
            }
            //开始日期和结束日期相同，直接从报警表取
            warnList.stream().collect(Collectors.groupingBy(
                    e -> e.getStartTime().substring(0, e.getStartTime().indexOf(":")))).forEach((k, v) -> {
                // The grouping key is startTime cut at its first colon, so "<date> 09:15:00"
                // becomes "<date> 09". Adding ":00:00" must reproduce the prefilled name exactly
                // for the count to replace the zero slot.
                ChartRes res = new ChartRes();
                res.setName(k + ":00:00");
                res.setValue(String.valueOf(v.size()));
                dataMap.put(k + ":00:00", res);
            });
        }else {
            // One zero point per day from DateUtil.getBetweenDays. Daily sums then overwrite those
            // days, summing warningNum across all matching records for a date.
            DateUtil.getBetweenDays(startDate, endDate).forEach(i -> {
                ChartRes res = new ChartRes();
                res.setName(i);
                res.setValue(ZERO.toString());
                dataMap.put(res.getName(), res);
            });
            Query hisQuery = new Query();
            hisQuery.addCriteria(Criteria.where("dataTime").gte(startDate).lte(endDate));
            hisQuery.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
            List<WarningDaySum> daySumList = mongoTemplate.find(hisQuery, WarningDaySum.class, "warning_day_sum");
            if (CollUtil.isNotEmpty(daySumList)){
                daySumList.stream().collect(Collectors.groupingBy(
                        WarningDaySum::getDataTime)).forEach((k, v) -> {
                    ChartRes res = new ChartRes();
                    res.setName(k);
                    res.setValue(String.valueOf(v.stream().mapToInt(WarningDaySum::getWarningNum).sum()));
                    dataMap.put(k, res);
                });
            }
            // Done last, this overwrites any warning_day_sum entry for endDate with the live count
            // from warning_record_data, so the final day always reflects raw records.
            ChartRes todayRes = new ChartRes();
            todayRes.setName(endDate);
            todayRes.setValue(String.valueOf(warnList.size()));
            dataMap.put(endDate, todayRes);
        }
        dataMap.forEach((k, v) -> {
            dataList.add(v);
        });
        // Names sort as strings. This orders zero-padded hours and same-format dates
        // chronologically and removes the arbitrary HashMap iteration order.
        dataList.sort(Comparator.comparing(ChartRes::getName));
        return dataList;
    }


    /**
     * Mirrors queryInoutWaterReal step for step. The only difference is that live values come from
     * getInstrumentRealWithDefaultFactorBySds, so a change to the aggregation or rate logic must
     * be made in both methods to keep them consistent.
     */
    @Override
    public CockpitInoutWaterRealRes queryInoutWaterRealSds(String miningAreaId, String productLineId) throws ExecutionException, InterruptedException, TimeoutException {

        CockpitInoutWaterRealRes dto = new CockpitInoutWaterRealRes();
        List<DataListRes> inList = new ArrayList<>();
        List<DataListRes> outList = new ArrayList<>();
        List<CockpitInoutRealDataRes> dataList = new ArrayList<>();
        CockpitInoutRealDataRes in = new CockpitInoutRealDataRes();
        in.setType(FactorFunctionTypeEnum.JS.getCode());
        CockpitInoutRealDataRes out = new CockpitInoutRealDataRes();
        out.setType(FactorFunctionTypeEnum.CS.getCode());
        Set<String> codes = new HashSet<>();
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null,
                null, Sets.newHashSet(miningAreaId),Sets.newHashSet(productLineId), null);
        if (res.getResult().equals(ZERO) && CollectionUtil.isNotEmpty(res.getData())){
            Map<String, List<InstrumentDataReal>> realMap = new HashMap<>(16);

            res.getData().stream().filter(e -> CollectionUtil.isNotEmpty(e.getEquipmentList())).forEach(i ->
                    codes.addAll(i.getEquipmentList().stream().map(EquipmentDetailDTO::getCode).collect(Collectors.toList())));
            if (codes.size() > ZERO){
                //获取实时数据
                List<InstrumentDataReal> realList = instrumentDataRealService.getInstrumentRealWithDefaultFactorBySds(new ArrayList<>(codes));
                if (CollectionUtil.isNotEmpty(realList)){
                    realMap.putAll(realList.stream().collect(Collectors.groupingBy(InstrumentDataReal::getCode)));
                    //找到实时数据的最大数据时间
                    realList.sort(Comparator.comparing(InstrumentDataReal::getDataTime).reversed());
                    dto.setDataTime(realList.get(0).getDataTime());
                }
                List<InstrumentInfoRes> instruments = iInstrumentFeignClient.queryInstrumentList(null, null, null).getData();
                Map<String, String> codeToUnitMap = putToMap(instruments, InstrumentInfoRes::getCode, InstrumentInfoRes::getInstrumentUnit);

                for (EquipmentFactorDetailDTO item : res.getData()) {
                    DataListRes data = new DataListRes();
                    data.setName(item.getFactorName());
                    data.setFactorType(item.getFactorType());
                    double sumVal = ZERO;
                    double dataCount = ZERO;
                    Integer rule = null;
                    if (!realMap.isEmpty() && CollectionUtil.isNotEmpty(item.getEquipmentList())){
                        for (EquipmentDetailDTO equip : item.getEquipmentList()) {
                            if (realMap.containsKey(equip.getCode())){
                                Double dataVal = realMap.get(equip.getCode()).get(0).getDataVal();
                                if (Objects.equals(2, item.getFactorType())) {
                                    String unit = codeToUnitMap.get(equip.getCode());
                                    if (Objects.equals(unit, LITRE_PER_HOUR)) {
                                        dataVal /= 1000;
                                    }
                                }
                                sumVal += dataVal;
                            }
                            if (Objects.isNull(rule)){
                                rule = equip.getRule();
                            }
                        }
                        dataCount = item.getEquipmentList().size();
                    }
                    //根据因子的计算方法进行计算
                    if (Objects.nonNull(rule)){
                        if (rule.equals(FactorRuleEnum.SUM.getCode())){
                            //SUM为求和
                            data.setValue(DECIMAL_FORMAT.format(sumVal));
                        }else if (rule.equals(FactorRuleEnum.AVG.getCode())){
                            //AVG为平均值
                            if (sumVal != ZERO && dataCount != ZERO){
                                data.setValue(DECIMAL_FORMAT.format(sumVal / dataCount));
                            }
                        }
                    }
                    if (item.getType().equals(FactorFunctionTypeEnum.JS.getCode())){
                        inList.add(data);
                    }else if (item.getType().equals(FactorFunctionTypeEnum.CS.getCode())){
                        outList.add(data);
                    }
                }
            }
        }
        populateRate(inList, outList);
        in.setDataList(inList);
        out.setDataList(outList);
        dataList.add(in);
        dataList.add(out);
        dto.setDataList(dataList);

        return dto;
    }

    /**
     * Counts warnings whose startTime lies in the given range for the mining areas, splits them by
     * whether endTime is set, and compares the total with a fixed earlier seven-day window.
     */
    @Override
    public CockpitWarningNumRes queryWarningNum(String startTime, String endTime, Set<String> miningAreaIds) {

        CockpitWarningNumRes dto = new CockpitWarningNumRes();
        // The percentage change stays the string form of ZERO when the earlier window has no
        // warnings, which also avoids dividing by zero.
        String monthOnMonth = ZERO.toString();
        //查询总数
        long warningNum = mongoTemplate.count(Query.query(
                        Criteria.where("startTime").gte(startTime).lte(endTime)
                                .andOperator(Criteria.where("miningAreaId").in(miningAreaIds))
        ), "warning_record_data");
        //查询未解除的数量
        long unRelieveNum = mongoTemplate.count(
                Query.query(
                                Criteria.where("startTime").gte(startTime).lte(endTime)
                                        .andOperator(Criteria.where("miningAreaId").in(miningAreaIds))
                        )
                        .addCriteria(Criteria.where("endTime").is(null)),
                "warning_record_data");
        //查询解除的数量
        long relieveNum = mongoTemplate.count(
                Query.query(
                                Criteria.where("startTime").gte(startTime).lte(endTime)
                                        .andOperator(Criteria.where("miningAreaId").in(miningAreaIds))
                        )
                        .addCriteria(Criteria.where("endTime").ne(null)),
                "warning_record_data");
        //获取上个7日的报警数量
        String lastStartTime = DF.format(LocalDateTime.now().minusDays(13).with(MIN));
        String lastEndTime = DF.format(LocalDateTime.now().minusDays(7).with(MAX));
        // The comparison window runs from the start of the day 13 days ago to the end of the day 7
        // days ago, which is seven calendar days. It is computed from the current clock and
        // ignores the startTime and endTime arguments.
        long lastPeriodWarningNum = mongoTemplate.count(Query.query(
                Criteria.where("startTime").gte(lastStartTime).lte(lastEndTime)
                        .andOperator(Criteria.where("miningAreaId").in(miningAreaIds))
        ), "warning_record_data");
        // Unresolved warnings are matched on endTime null, which in MongoDB also matches a missing
        // endTime. Resolved warnings are matched on endTime not null, so together the two counts
        // cover every record in the total.
        dto.setWarningNum(warningNum);
        dto.setRelieveNum(relieveNum);
        dto.setUnRelieveNum(unRelieveNum);
        // Example: 15 warnings now against 10 before gives (15 - 10) / 10 * 100 = 50. A drop gives
        // a negative value.
        if (lastPeriodWarningNum > ZERO){
            monthOnMonth = DECIMAL_FORMAT.format(((warningNum - lastPeriodWarningNum) / (double) lastPeriodWarningNum) * 100);
        }
        dto.setMonthOnMonth(monthOnMonth);

        return dto;
    }


    /**
     * Groups warning counts by source and then by mining area. If startDate is before today, daily
     * sums cover the historical range and today's live records are merged in. Otherwise only
     * today's live records are counted. Mining area ids are shown by name when FacilityService
     * knows them.
     */
    @Override
    public List<CockpitWarningTotalRes> queryWarningTotal(String startDate, String endDate, Set<String> miningAreaIds) {

        List<CockpitWarningTotalRes> list = new ArrayList<>();
        // Today's live records, keyed by source and then mining area. Entries are removed as they
        // are merged into historical totals, so whatever is left afterwards has no historical
        // counterpart.
        Map<Integer, Map<String, List<WarningRecordDTO>>> todayDataMap = new HashMap<>(16);
        Map<String, String> miningAreaMap = facilityService.getMiningAreaMap();
        String startTime = DF.format(LocalDateTime.now().with(MIN));
        String endTime = DF.format(LocalDateTime.now());
        Query query = new Query();
        query.addCriteria(Criteria.where("startTime").gte(startTime).lte(endTime));
        query.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
        // Covers from midnight today up to the current moment, independent of startDate and
        // endDate.
        List<WarningRecordDTO> dataList = mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
        if (CollectionUtil.isNotEmpty(dataList)){
            //按类型
            dataList.stream().collect(Collectors.groupingBy(
                    WarningRecordDTO::getSource)).forEach((k, v) -> {
                todayDataMap.put(k, v.stream().collect(Collectors.groupingBy(
                        WarningRecordDTO::getMiningAreaId)));
            });
        }
        // startDate must parse with DTF or LocalDate.parse throws. A startDate of today or later
        // skips the historical lookup entirely.
        if (LocalDate.parse(startDate, DTF).isBefore(LocalDate.now())){
            Query hisQuery = new Query();
            hisQuery.addCriteria(Criteria.where("dataTime").gte(startDate).lte(endDate));
            hisQuery.addCriteria(Criteria.where("miningAreaId").in(miningAreaIds));
            //先从每日统计报警表取开始日期至结束日期的数据
            List<WarningDaySum> daySumList = mongoTemplate.find(hisQuery, WarningDaySum.class, "warning_day_sum");
            if (CollectionUtil.isNotEmpty(daySumList)) {
                //按类型,矿区统计
                daySumList.stream().collect(Collectors.groupingBy(
                        WarningDaySum::getSource)).forEach((k, v) -> {
                    CockpitWarningTotalRes res = new CockpitWarningTotalRes();
                    List<DataListRes> resList = new ArrayList<>();
                    Map<String, List<WarningRecordDTO>> todayWarnDataMap = new HashMap<>(16);
                    res.setSourceName(WarningSourceEnum.getNameByType(k));
                    res.setSource(k);
                    // Removing the source from todayDataMap moves its records here, so the final
                    // block below does not emit that source a second time.
                    if (!todayDataMap.isEmpty() && todayDataMap.containsKey(k)) {
                        todayWarnDataMap.putAll(todayDataMap.remove(k));
                    }
                    //根据矿区ID分组
                    v.stream().collect(Collectors.groupingBy(
                            WarningDaySum::getMiningAreaId)).forEach((s, e) -> {
                        DataListRes r = new DataListRes();
                        // Adds today's live count for the same mining area and removes it, so a
                        // mining area appears once per source.
                        int num = e.stream().mapToInt(WarningDaySum::getWarningNum).sum();
                        //汇总当天今日的数据
                        if (!todayWarnDataMap.isEmpty() && todayWarnDataMap.containsKey(s)) {
                            num += todayWarnDataMap.remove(s).size();
                        }
                        if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(s)) {
                            r.setName(miningAreaMap.get(s));
                        } else {
                            r.setName(s);
                        }
                        r.setValue(String.valueOf(num));
                        resList.add(r);
                    });
                    // Mining areas that had warnings today but no daily-sum record for this source
                    // are appended here with today's count alone.
                    todayWarnDataMap.forEach((s, e) -> {
                        DataListRes r = new DataListRes();
                        r.setName(miningAreaMap.getOrDefault(s, s));
                        r.setValue(String.valueOf(e.size()));
                        resList.add(r);
                    });
                    res.setDataList(resList);
                    list.add(res);
                });
            }
        }
        // Sources seen today but absent from the historical sums. With no historical lookup, this
        // covers every source. These entries set only sourceName, not source.
        if (!todayDataMap.isEmpty()) {
            //只需要查询从昨天结束到当前时间的数据
            todayDataMap.forEach((k,v) -> {
                CockpitWarningTotalRes res = new CockpitWarningTotalRes();
                res.setSourceName(WarningSourceEnum.getNameByType(k));
                List<DataListRes> resList = new ArrayList<>();
                v.forEach((s, e) -> {
                    DataListRes r = new DataListRes();
                    if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(s)){
                        r.setName(miningAreaMap.get(s));
                    }else {
                        r.setName(s);
                    }
                    r.setValue(String.valueOf(e.size()));
                    resList.add(r);
                });
                res.setDataList(resList);
                list.add(res);
            });
        }
        return list;
    }

    /**
     * Reads the panel layout for sign and returns one name and value pair per panel id in its
     * comma-separated sort string, keeping that order. Each id must be a plain integer or
     * Integer.parseInt throws. A failed or blank configuration gives an empty list.
     */
    @Override
    public List<DataListRes> querySituationalAwareness(Integer sign, Set<String> miningAreaIds, Set<String> productLineIds, String startDate, String endDate) {

        List<DataListRes> list = new ArrayList<>();
        RestResponse<InstrumentLibrartDTO> dto = instrumentLibraryFeignClient.queryPanel(sign);
        if (dto.getResult().equals(ZERO) && dto.getData() != null && StringUtils.isNotBlank(dto.getData().getSort())){
            // Each panel triggers its own getPanelValue query, so the cost grows with the number
            // of configured panels.
            Arrays.asList(dto.getData().getSort().split(",")).forEach(i -> {
                DataListRes res  = new DataListRes();
                res.setName(PanelTypeEnum.getNameByType(Integer.parseInt(i)));
                String val = getPanelValue(Integer.parseInt(i), miningAreaIds, productLineIds, startDate, endDate);
                res.setValue(val);
                list.add(res);
            });
        }

        return list;
    }

    /**
     * Returns the water-quality, normal-running and instrument-warning panels for one mining area,
     * covering today only.
     */
    @Override
    public List<DataListRes> overviewOfSituation(String miningAreaId) {
        List<PanelTypeEnum> typeEnums = Lists.newArrayList(
                PanelTypeEnum.WATER_QUALITY_RATE,
                PanelTypeEnum.NORMAL_RUNNING_RATE,
                PanelTypeEnum.INSTRUMENT_WARN_RATE
        );

        String startDate = LocalDate.now().toString();
        String endDate = LocalDate.now().toString();
        //根据矿区id获取产线id
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantId);
        // A product line belongs to the mining area when its dataJson MiningAreaId equals the
        // given id. Matching none gives an empty set, which is passed on to the product-line-based
        // panels.
        Set<String> productionLineIds = productLines.stream()
                .filter(p -> Objects.equals(p.getDataJson().get("MiningAreaId"), miningAreaId))
                .map(FacilityDTO::getId)
                .collect(Collectors.toSet());

        return typeEnums.stream()
                .map(te -> {
                    DataListRes res = new DataListRes();
                    res.setName(te.getName());
                    String val = getPanelValue(te.getType(), Sets.newHashSet(miningAreaId), productionLineIds, startDate, endDate);
                    res.setValue(val);
                    return res;
                }).collect(Collectors.toList());
    }

    /**
     * Builds one ledger row per requested mining area for today: name, water treated,
     * water-quality compliance rate and PAC and PAM consumption. Any figure missing from the
     * service maps defaults to "0", and the name is left unset when the area is unknown.
     */
    @Override
    public List<CockpitStandingBookRes> queryRunningStandingBook(Set<String> miningAreaIds, String productLineIds) {

        List<CockpitStandingBookRes> list = new ArrayList<>();
        Map<String, String> map = facilityService.getMiningAreaMap();
        String startTime = DF.format(LocalDateTime.now().with(MIN));
        String endTime = DF.format(LocalDateTime.now().with(MAX));
        // productLineIds arrives as a single comma-separated string. The returned maps are looked
        // up by mining area id below.
        Map<String, String> waterYieldMap = situationalAwarenessService.queryWaterField(Arrays.asList(productLineIds.split(",")), startTime, endTime, FactorFunctionTypeEnum.CS.getCode());
        Map<String, String> waterQualityRateMap = situationalAwarenessService.queryWaterQualityRateMap(miningAreaIds, null, startTime, endTime);
        // Takes the water-yield map computed above as input, so it must run after queryWaterField.
        Map<String, ChemicalsConsumptionRes> chemicalsConsumptionMap = situationalAwarenessService.queryChemicalsConsumptionMap(miningAreaIds, waterYieldMap);

        // Rows follow the iteration order of the miningAreaIds set.
        miningAreaIds.forEach(i -> {
            CockpitStandingBookRes res = new CockpitStandingBookRes();
            res.setPacChemicalsConsumption("0");
            res.setPamChemicalsConsumption("0");
            res.setWaterQualityComplianceRate("0");
            res.setWaterTreatmentCapacity("0");
            if (!map.isEmpty() && map.containsKey(i)){
                res.setMiningAreaName(map.get(i));
            }
            if (!waterYieldMap.isEmpty() && waterYieldMap.containsKey(i)){
                res.setWaterTreatmentCapacity(waterYieldMap.get(i));
            }
            if (!waterQualityRateMap.isEmpty() && waterQualityRateMap.containsKey(i)){
                res.setWaterQualityComplianceRate(waterQualityRateMap.get(i));
            }
            if (!chemicalsConsumptionMap.isEmpty() && chemicalsConsumptionMap.containsKey(i)){
                res.setPamChemicalsConsumption(chemicalsConsumptionMap.get(i).getPamChemicalsConsumption());
                res.setPacChemicalsConsumption(chemicalsConsumptionMap.get(i).getPacChemicalsConsumption());
            }
            list.add(res);
        });

        return list;
    }


    /**
     * Dispatches one panel type to the matching SituationalAwarenessService query over whole days,
     * from startDate 00:00:00 to endDate 23:59:59. Some panels query by mining area and others by
     * product line.
     */
    public String getPanelValue(Integer type, Set<String> miningAreaIds, Set<String> productLineIds, String startDate, String endDate){
        // Returned unchanged when type matches no branch, so an unknown panel shows an empty
        // value.
        String result = "";
        String startTime = startDate + " 00:00:00";
        String endTime = endDate + " 23:59:59";
        if (type.equals(PanelTypeEnum.INFLOW_LOAD_RATE.getType())){
            //进水负荷率
            result = situationalAwarenessService.queryInfluentLoadsRate(productLineIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.WATER_QUALITY_RATE.getType())){
            //达标率
            result = situationalAwarenessService.queryWaterQualityRate(miningAreaIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.NORMAL_RUNNING_RATE.getType())){
            //正常运行率
            result = situationalAwarenessService.queryPumpNormalRunningRate(productLineIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.INSTRUMENT_WARN_RATE.getType())){
            // The WAF branch below returns the fixed string 35 without any query. The PAC and PAM
            // branches differ only in the last argument passed to queryConsumptionPer.
            result = situationalAwarenessService.queryInstrumentWarningRate(productLineIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.WAF.getType())){
            //污泥含水率 待定
            result = "35";
        }else if (type.equals(PanelTypeEnum.PAC_CONSUMPTION.getType())){
            //药剂消耗量PAC
            result = situationalAwarenessService.queryConsumptionPer(miningAreaIds, startTime, endTime, 2);
        }else if (type.equals(PanelTypeEnum.PAM_CONSUMPTION.getType())){
            //药剂消耗量PAM
            result = situationalAwarenessService.queryConsumptionPer(miningAreaIds, startTime, endTime, 1);
        }else if (type.equals(PanelTypeEnum.PATROL_TASK.getType())){
            //巡检任务完成率
            result = situationalAwarenessService.queryPatrolTaskRate(miningAreaIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.MAINTENANCE_TASK.getType())){
            //保养任务完成率
            result = situationalAwarenessService.queryMaintenanceTaskRate(miningAreaIds, startTime, endTime);
        }else if (type.equals(PanelTypeEnum.SS_REMOVAL_RATE.getType())){
            //总固体悬浮物去除率
            result = situationalAwarenessService.querySsRemovalRateHour(productLineIds, startTime, endTime);
        }

        // Values are returned as the service formats them. This method does no rounding or unit
        // conversion of its own.
        return result;
    }
}
