/*
 * Builds one hour of half-minute monitoring curves for a mining area and production line: inflow
 * and outflow volume, inflow and outflow suspended solids, PAC and PAM dosing, and curves derived
 * from these. monitoringCurve fetches the factor configuration and the chemical concentrations,
 * then runs one pool task per factor. Each task calls dealData to pull the history of every linked
 * instrument and bucket it into 30-second slots, and col folds those buckets into one of six
 * shared lists. After all tasks finish, supple lays each list over a template of slot times built
 * from the request range. The derived curves are computed from the padded lists, so their points
 * line up by time.
 */
package com.valdanix.jinyuan.data.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DateField;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.NumberUtil;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.data.dto.request.ProductionMonitoringReq;
import com.valdanix.jinyuan.data.dto.response.MonitoringCurveRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.FactorRuleEnum;
import com.valdanix.jinyuan.data.enums.FactorTypeEnum;
import com.valdanix.jinyuan.data.service.ProductionMonitoringService;
import com.valdanix.jinyuan.data.support.Constants;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationConfigOpenFeign;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.compress.utils.Lists;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class ProductionMonitoringServiceImpl implements ProductionMonitoringService {

    /**
     * Number of curve points kept: 120 slots of 30 seconds make one hour. It caps the template and
     * is also the size at which supple returns a list unchanged.
     */
    private static final Integer HOUR_DATA_COUNT = 120;

    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;
    @Resource
    private IInstrumentDataFeignClient instrumentDataFeignClient;
    @Resource
    private IMedicateConcentrationConfigOpenFeign medicateConcentrationConfigOpenFeign;

    @Override
    public MonitoringCurveRes monitoringCurve(ProductionMonitoringReq req) {
        MonitoringCurveRes monitoringCurveRes = new MonitoringCurveRes();
        LocalDateTime now = LocalDateTime.now();
        //进水流量
        List<ChartRes> inFlow = Lists.newArrayList();
        //进水悬浮物
        List<ChartRes> inSs = Lists.newArrayList();
        //出水流量
        List<ChartRes> outFlow = Lists.newArrayList();
        //出水悬浮物
        List<ChartRes> outSs = Lists.newArrayList();
        //pac
        List<ChartRes> pac = Lists.newArrayList();
        //pam
        List<ChartRes> pam = Lists.newArrayList();
        //查询因子
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(null, null, Sets.newHashSet(req.getMiningAreaId()), Sets.newHashSet(req.getProductLineId()), null);
        // Map keyed by production line id and then by "PAC" or "PAM"; dealData scales raw dosing
        // readings by the value divided by 100.
        Map<String, Map<String, Double>> medicateConfigdata = medicateConcentrationConfigOpenFeign.getAllConcentration().getData();
        // Only a successful response with at least one factor starts the workers; otherwise all
        // six lists stay empty and supple turns each into a template of null-valued points.
        if (res.getResult().equals(Constants.ZERO) && CollectionUtil.isNotEmpty(res.getData())) {
            // The latch counts one per factor and is released in each task's finally block, so
            // await returns even when dealData or col throws for a factor.
            CountDownLatch countDownLatch = new CountDownLatch(res.getData().size());
            ThreadFactory namedThreadFactory = new ThreadFactoryBuilder().setNameFormat("monitoring-pool-%d").build();
            // The pool is created for each call, has 10 fixed threads and an unbounded queue, and
            // is shut down once the latch opens.
            ExecutorService threadPool = new ThreadPoolExecutor(10, 10, 10L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), namedThreadFactory);
            for (EquipmentFactorDetailDTO equipmentFactorDetailDTO : res.getData()) {
                // Several tasks may write to the same list at once, for example two inflow factors
                // both summing into inFlow, which is why col locks the list it appends to.
                threadPool.submit(() -> {
                    try {
                        //处理数据
                        TreeMap<String, List<Double>> timeDataListMap = dealData(req, equipmentFactorDetailDTO, medicateConfigdata);
                        if (FactorFunctionTypeEnum.JS.getCode().equals(equipmentFactorDetailDTO.getType())) {
                            if (FactorTypeEnum.LS.getCode().equals(equipmentFactorDetailDTO.getFactorType())) {
                                col(inFlow, timeDataListMap, FactorRuleEnum.SUM.getCode());
                            } else if (FactorTypeEnum.SS.getCode().equals(equipmentFactorDetailDTO.getFactorType())) {
                                col(inSs, timeDataListMap, FactorRuleEnum.AVG.getCode());
                            }
                        } else if (FactorFunctionTypeEnum.CS.getCode().equals(equipmentFactorDetailDTO.getType())) {
                            if (FactorTypeEnum.LS.getCode().equals(equipmentFactorDetailDTO.getFactorType())) {
                                col(outFlow, timeDataListMap, FactorRuleEnum.SUM.getCode());
                            } else if (FactorTypeEnum.SS.getCode().equals(equipmentFactorDetailDTO.getFactorType())) {
                                col(outSs, timeDataListMap, FactorRuleEnum.AVG.getCode());
                            }
                        } else if (FactorFunctionTypeEnum.PAM.getCode().equals(equipmentFactorDetailDTO.getType())) {
                            col(pam, timeDataListMap, FactorRuleEnum.AVG.getCode());
                        } else if (FactorFunctionTypeEnum.PAC.getCode().equals(equipmentFactorDetailDTO.getType())) {
                            col(pac, timeDataListMap, FactorRuleEnum.AVG.getCode());
                        }
                    } finally {
                        countDownLatch.countDown();
                    }
                });
            }
            // On interruption the stack trace is printed and the curves are built from whatever
            // the tasks had added by then.
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            threadPool.shutdown();
        }
        // 模板日期
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        // Both request bounds are snapped to a slot with dealTime before stepping by 30 seconds,
        // so template strings match dealData's slot keys exactly. Example: 10:00:10 to 11:00:50
        // becomes 10:00:00 to 11:01:00, giving 123 slots.
        List<DateTime> dateTimes = DateUtil.rangeToList(java.util.Date.from(LocalDateTime.parse(dealTime(LocalDateTime.parse(req.getStartTime(), dateTimeFormatter)), dateTimeFormatter).atZone(ZoneId.systemDefault()).toInstant()),
                java.util.Date.from(LocalDateTime.parse(dealTime(LocalDateTime.parse(req.getEndTime(), dateTimeFormatter)), dateTimeFormatter).atZone(ZoneId.systemDefault()).toInstant()), DateField.SECOND, 30);
        List<String> templateTime = Lists.newArrayList();
        for (DateTime dateTime : dateTimes) {
            // Only the first 120 slots are kept; in the example above that is 10:00:00 through
            // 10:59:30.
            if (templateTime.size() < HOUR_DATA_COUNT) {
                templateTime.add(DateUtil.format(dateTime, dateTimeFormatter));
            }
        }
        // The padded lists, not the raw ones, feed the derived curves, so every derived point has
        // a matching slot in the inflow list.
        List<ChartRes> suppleInflow = supple(inFlow, templateTime);
        List<ChartRes> supplePac = supple(pac, templateTime);
        List<ChartRes> supplePam = supple(pam, templateTime);
        List<ChartRes> suppleInSs = supple(inSs, templateTime);
        monitoringCurveRes.setPac(supplePac);
        monitoringCurveRes.setPam(supplePam);
        monitoringCurveRes.setInFlow(suppleInflow);
        monitoringCurveRes.setInSs(suppleInSs);
        monitoringCurveRes.setOutFlow(supple(outFlow, templateTime));
        monitoringCurveRes.setOutSs(supple(outSs, templateTime));
        //pac投加量
        List<ChartRes> pacChemicalsConsumption = dealChemicalsConsumption(supplePac, suppleInflow);
        //pam投加量
        List<ChartRes> pamChemicalsConsumption = dealChemicalsConsumption(supplePam, suppleInflow);
        //泥量=悬浮物*流量
        List<ChartRes> slimeQuantity = dealSlimeQuantity(suppleInflow, suppleInSs);
        monitoringCurveRes.setPacChemicalsConsumption(pacChemicalsConsumption);
        monitoringCurveRes.setPamChemicalsConsumption(pamChemicalsConsumption);
        monitoringCurveRes.setSlimeQuantity(slimeQuantity);
        return monitoringCurveRes;
    }

    /**
     * Returns a list ordered by the template, with a null-valued point for each slot that has no
     * data; entries whose time is not in the template are dropped.
     */
    private List<ChartRes> supple(List<ChartRes> list, List<String> templateTime) {
        List<ChartRes> result = Lists.newArrayList();
        // A list that already has exactly 120 entries is returned as it is, without reordering it
        // to the template.
        if (list.size() == HOUR_DATA_COUNT) {
            return list;
        }
        // When two entries share an id, which can happen when several factors feed one curve, the
        // first is kept.
        Map<String, ChartRes> timeEntityMap = list.stream().collect(Collectors.toMap(ChartRes::getId, Function.identity(), (a, b) -> a));
        for (String time : templateTime) {
            if (!timeEntityMap.containsKey(time)) {
                ChartRes chartRes = new ChartRes();
                chartRes.setId(time);
                chartRes.setValue(null);
                result.add(chartRes);
            }
            else {
                result.add(timeEntityMap.get(time));
            }
        }
        return result;
    }

    /**
     * For each inflow point, multiplies the flow by the suspended solids of the same slot divided
     * by one million and rounds to two places. For example, a flow of 2000 and solids of 500 give
     * 1. The result is null when the flow is null or when either value is zero or missing.
     */
    private List<ChartRes> dealSlimeQuantity(List<ChartRes> inFlow, List<ChartRes> inSs) {
        List<ChartRes> result = Lists.newArrayList();
        Map<String, String> timeValueMap = inSs.stream().filter(x -> x.getValue() != null).collect(Collectors.toMap(ChartRes::getId, ChartRes::getValue));
        for (ChartRes chartRes : inFlow) {
            String time = chartRes.getId();
            String value = chartRes.getValue();
            String realValue = null;
            String flowValue = timeValueMap.getOrDefault(time, "0");
            if (null != value && 0 != Double.parseDouble(flowValue) && 0 != Double.parseDouble(value)) {
                realValue = "" + NumberUtil.round(NumberUtil.mul(Double.parseDouble(value), (Double.parseDouble(flowValue)) / 1000 / 1000), 2);
            }
            ChartRes res = new ChartRes();
            res.setId(chartRes.getId());
            res.setValue(realValue);
            result.add(res);
        }
        return result;
    }

    /**
     * Divides each dosing value by the inflow of the same slot, to four decimal places. For
     * example, a dose of 12.5 and a flow of 250 give 0.05. The result is null when the dose is
     * null or the flow is missing or zero.
     */
    private List<ChartRes> dealChemicalsConsumption(List<ChartRes> list, List<ChartRes> inFlow) {
        List<ChartRes> result = Lists.newArrayList();
        Map<String, String> timeValueMap = inFlow.stream().filter(x -> x.getValue() != null).collect(Collectors.toMap(ChartRes::getId, ChartRes::getValue));
        for (ChartRes chartRes : list) {
            String time = chartRes.getId();
            String value = chartRes.getValue();
            String realValue = null;
            String flowValue = timeValueMap.getOrDefault(time, "0");
            if (null != value && 0 != Double.parseDouble(flowValue)) {
                realValue = "" + NumberUtil.div(Double.parseDouble(value), Double.parseDouble(flowValue), 4);
            }
            ChartRes res = new ChartRes();
            res.setId(chartRes.getId());
            res.setValue(realValue);
            result.add(res);
        }
        return result;
    }

    /**
     * Turns each non-empty slot into one point: SUM adds the per-instrument values, for example
     * 100.0 and 50.25 give 150.25, and AVG averages them, for example 4 and 6 give 5. Both are
     * rounded to two places. Slots are visited in TreeMap order, that is, by ascending time
     * string.
     */
    private void col(List<ChartRes> list, TreeMap<String, List<Double>> timeDataListMap, Integer type) {
        timeDataListMap.forEach((k, v) -> {
            if (CollUtil.isNotEmpty(v)) {
                ChartRes chartRes = new ChartRes();
                chartRes.setId(k);
                if (type.equals(FactorRuleEnum.SUM.getCode())) {
                    chartRes.setValue("" + NumberUtil.round(v.stream().mapToDouble(x -> x).sum(), 2));
                }
                else if (type.equals(FactorRuleEnum.AVG.getCode())) {
                    chartRes.setValue("" + NumberUtil.round(v.stream().mapToDouble(x -> x).average().orElse(0), 2));
                }
                // Locks the shared list because tasks for different factors can append to it
                // concurrently.
                synchronized (list) {
                    list.add(chartRes);
                }
            }
        });
    }

    /**
     * Returns a map from slot time to one averaged value per instrument of the factor; instruments
     * with no history in the range are skipped.
     */
    private TreeMap<String, List<Double>> dealData(ProductionMonitoringReq req, EquipmentFactorDetailDTO equipmentFactorDetailDTO, Map<String, Map<String, Double>> medicateConfig) {
        TreeMap<String, List<Double>> result = Maps.newTreeMap();
        if (CollUtil.isNotEmpty(equipmentFactorDetailDTO.getEquipmentList())) {
            for (EquipmentDetailDTO equipmentDetailDTO : equipmentFactorDetailDTO.getEquipmentList()) {
                List<InstrumentDataDTO> data = instrumentDataFeignClient.getHistoryData(equipmentDetailDTO.getCode(), req.getStartTime(), req.getEndTime(), null).getData();
                if (CollUtil.isEmpty(data)) {
                    continue;
                }
                // PAC and PAM readings are scaled in place by the concentration configured for the
                // instrument's production line. For example, 20 with a concentration of 10 becomes
                // 2. Lines without a configured concentration keep their raw readings.
                if (FactorFunctionTypeEnum.PAC.getCode().equals(equipmentFactorDetailDTO.getType()) && medicateConfig.containsKey(equipmentDetailDTO.getProductionLineId()) && medicateConfig.get(equipmentDetailDTO.getProductionLineId()).containsKey("PAC")) {
                    Double pac = medicateConfig.get(equipmentDetailDTO.getProductionLineId()).get("PAC");
                    data.forEach(x -> x.setDataVal(x.getDataVal() * pac / 100));
                }
                if (FactorFunctionTypeEnum.PAM.getCode().equals(equipmentFactorDetailDTO.getType()) && medicateConfig.containsKey(equipmentDetailDTO.getProductionLineId()) && medicateConfig.get(equipmentDetailDTO.getProductionLineId()).containsKey("PAM")) {
                    Double pam = medicateConfig.get(equipmentDetailDTO.getProductionLineId()).get("PAM");
                    data.forEach(x -> x.setDataVal(x.getDataVal() * pam / 100));
                }
                // Readings that fall in the same 30-second slot are averaged, so each instrument
                // contributes at most one value per slot.
                Map<String, Double> timeValueMap = data.stream().collect(Collectors.groupingBy(x -> dealTime(x.getDataTime()), Collectors.averagingDouble(InstrumentDataDTO::getDataVal)));
                // The first instrument with data defines the slot keys; later instruments only add
                // to slots already present. If the first instrument has 10:00:00 and 10:00:30 and
                // the second has 10:00:30 and 10:01:00, then 10:01:00 is dropped.
                if (CollUtil.isEmpty(result)) {
                    timeValueMap.forEach((k, v) -> {
                        List<Double> list = Lists.newArrayList();
                        list.add(v);
                        result.put(k, list);
                    });
                }
                else {
                    timeValueMap.forEach((k, v) -> {
                        if (result.containsKey(k)) {
                            result.get(k).add(v);
                        }
                    });
                }
            }
        }
        return result;
    }

    // 时间对齐到最近的整分或半分
    private String dealTime(LocalDateTime dataTime) {
        // Seconds 0 to 14 map to :00 and 15 to 44 map to :30. Seconds 45 to 59 map to :00 of the
        // next minute, and plusMinutes carries into the hour and day, so 23:59:50 becomes 00:00:00
        // of the next day. Nanoseconds are discarded.
        int second = dataTime.getSecond();
        if (second < 15) {
            dataTime = LocalDateTime.of(dataTime.getYear(), dataTime.getMonth(), dataTime.getDayOfMonth(), dataTime.getHour(), dataTime.getMinute(), 0);
        }
        else if (second < 45) {
            dataTime = LocalDateTime.of(dataTime.getYear(), dataTime.getMonth(), dataTime.getDayOfMonth(), dataTime.getHour(), dataTime.getMinute(), 30);
        }
        else {
            dataTime = LocalDateTime.of(dataTime.plusMinutes(1).getYear(), dataTime.plusMinutes(1).getMonth(), dataTime.plusMinutes(1).getDayOfMonth(), dataTime.plusMinutes(1).getHour(),
                    dataTime.plusMinutes(1).getMinute(), 0);
        }
        // The output pattern is yyyy-MM-dd HH:mm:ss, the same pattern monitoringCurve uses to
        // parse and format template times, so slot keys and template strings compare equal.
        return LocalDateTimeUtil.format(dataTime, DatePattern.NORM_DATETIME_FORMATTER);
    }
}
