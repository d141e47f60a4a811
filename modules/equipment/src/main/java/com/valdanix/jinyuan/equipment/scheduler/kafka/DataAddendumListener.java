package com.valdanix.jinyuan.equipment.scheduler.kafka;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.DataAddendumLog;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.dataAddendum.MessageContent;
import com.valdanix.jinyuan.equipment.dto.response.EquipDurationSumRes;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.service.DataAddendumLogService;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.IterableUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.aggregation.Aggregation;
import org.springframework.data.mongodb.core.aggregation.AggregationOptions;
import org.springframework.data.mongodb.core.aggregation.AggregationResults;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.core.query.UpdateDefinition;
import org.springframework.data.util.Pair;
import org.springframework.messaging.Message;

/**
 * 历史数据补数
 */
@Configuration
public class DataAddendumListener {
    @Resource
    private SdsDataService sdsDataService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;
    /**
     * Reads and writes the running records in the collection equipment_running_record;
     * dealRunningRecordList rewrites them and reCalDuration sums them.
     */
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private EquipmentDurationService equipmentDurationService;
    /**
     * Stores a copy of each parsed incoming message before its parameters are checked.
     */
    @Resource
    private DataAddendumLogService dataAddendumLogService;

    /**
     * 阀门开启度判断阈值
     */
    private static final double VALVE_DEGREE = 0.1;
    private static final Logger log = LoggerFactory.getLogger(DataAddendumListener.class);

    /**
     * Kafka input, binding inputPastSdsDatal-in-0 in application.yml.
     */
    @Bean(InputHandler.PAST_SDS_DATA)
    public Consumer<Message<Object>> inputPastSdsDatal() {
        // The bean hands each message delivered on this binding to accept.
        return this::accept;
    }

    /**
     * Parses the payload's toString as JSON into MessageContent, then starts a back-fill for
     * params' deviceId over the beginTimestamp to endTimestamp window. Any Exception, including a
     * non-numeric timestamp or a JSON parse failure, is caught and logged, so none leaves this
     * method.
     */
    public void accept(Message<Object> message) {
        log.info("consume kafka message:{}", JSON.toJSONString(message));
        log.info("consume kafka message type:{}", message.getPayload().getClass().getName());
        try {
            MessageContent content = JSONObject.parseObject(message.getPayload().toString(), MessageContent.class);
            // The log row is written before the params checks, so messages rejected below are
            // still recorded.
            DataAddendumLog dataAddendumLog = new DataAddendumLog();
            dataAddendumLog.setMessageContent(JSON.toJSONString(message));
            dataAddendumLogService.save(dataAddendumLog);
            Map<String, Object> params = content.getParams();
            // Each missing key ends handling with only an error log; no running records are
            // touched.
            if (Objects.isNull(params)) {
                log.error("params is empty:{}", params);
                return;
            }
            if (!params.containsKey("beginTimestamp")) {
                log.error("beginTimestamp is empty:{}", params);
                return;
            }
            if (!params.containsKey("endTimestamp")) {
                log.error("endTimestamp is empty:{}", params);
                return;
            }
            if (!params.containsKey("deviceId")) {
                log.error("deviceId is empty:{}", params);
                return;
            }
            // Timestamps are epoch milliseconds, converted in the system default time zone and
            // formatted with Constants.DF; these strings bound the history query, the Mongo
            // overlap query and the trimming of stored records. A key present with a null value
            // fails here with a NullPointerException, which the catch below logs.
            String startTime = Constants.DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(params.get("beginTimestamp").toString())), ZoneId.systemDefault()));
            String endTime = Constants.DF.format(LocalDateTime.ofInstant(Instant.ofEpochMilli(Long.parseLong(params.get("endTimestamp").toString())), ZoneId.systemDefault()));
            reTotalRunningRecord(params.get("deviceId").toString(), startTime, endTime);
        } catch (Exception e) {
            log.error("consumer the topic of PAST_SDS_DATA happened error,the msg is" + e.getMessage(), e);
        }
    }

    /**
     * Resolves a device code to its equipment, then to their OPEN, VALVE_DEGREE and ERROR factors
     * of business type EQUIPMENT, loads those factors' samples in the window and hands them to
     * dealData grouped by factor code. An empty result at any step ends the back-fill with nothing
     * changed, and exceptions are only printed.
     */
    public void reTotalRunningRecord(String deviceCode, String startTime, String endTime) {
        try {
            List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getDeviceCode, deviceCode));
            if (CollUtil.isNotEmpty(equipmentList)) {
                List<String> codes = equipmentList.stream().map(Equipment::getCode).collect(Collectors.toList());
                List<DeviceFactorRelate> factorList = deviceFactorRelateService.list(Wrappers.<DeviceFactorRelate>lambdaQuery().in(DeviceFactorRelate::getEquipmentCode, codes)
                        .eq(DeviceFactorRelate::getBusinessType, DeviceTypeEnum.EQUIPMENT.getType())
                        .and(wrapper -> wrapper.eq(DeviceFactorRelate::getType, EquipmentFactorTypeEnum.OPEN.getType()).
                                or().eq(DeviceFactorRelate::getType, EquipmentFactorTypeEnum.VALVE_DEGREE.getType()).or().eq(DeviceFactorRelate::getType, EquipmentFactorTypeEnum.ERROR.getType())));
                if (CollUtil.isNotEmpty(factorList)) {
                    List<String> factorCodes = factorList.stream().map(DeviceFactorRelate::getFactorCode).collect(Collectors.toList());
                    // Keyed by factor code so dealData can map each sample group back to its
                    // equipment and factor type; when one factor code is bound more than once, the
                    // first relation wins.
                    Map<String, DeviceFactorRelate> factorRelateMap = factorList.stream().collect(Collectors.toMap(DeviceFactorRelate::getFactorCode, Function.identity(), (e1, e2) -> e1));
                    List<FactorDataDTO> hisDataList = sdsDataService.getHisDataByDeviceCode(deviceCode, factorCodes, startTime, endTime, null);
                    if (CollUtil.isNotEmpty(hisDataList)) {
                        // Grouping by FactorDataDTO code assumes that code is a factor code, since
                        // dealData looks each group key up in factorRelateMap.
                        Map<String, List<FactorDataDTO>> dataMap = hisDataList.stream().collect(Collectors.groupingBy(FactorDataDTO::getCode));
                        dealData(dataMap, factorRelateMap, startTime, endTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Regroups the samples as equipment code to factor type to samples, turns each group into
     * status spans with slitTime, builds the records per equipment and hands them, with that
     * single equipment code, to dealRunningRecordList.
     */
    public void dealData(Map<String, List<FactorDataDTO>> dataMap, Map<String, DeviceFactorRelate> factorRelateMap, String startTime, String endTime) {
        //equipmentCode:type:list
        Map<String, Map<Integer, List<FactorDataDTO>>> equipmentDataMap = new HashMap<>(16);
        dataMap.forEach((k, v) -> {
            String equipCode = factorRelateMap.get(k).getEquipmentCode();
            Integer type = factorRelateMap.get(k).getType();
            // Two factor codes of the same equipment and type are merged into one list here; the
            // merged list is sorted before slitTime runs on it.
            if (equipmentDataMap.containsKey(equipCode)) {
                if (equipmentDataMap.get(equipCode).containsKey(type)) {
                    equipmentDataMap.get(equipCode).get(type).addAll(v);
                } else {
                    equipmentDataMap.get(equipCode).put(type, v);
                }
            } else {
                Map<Integer, List<FactorDataDTO>> factorMap = new HashMap<>(16);
                factorMap.put(type, v);
                equipmentDataMap.put(equipCode, factorMap);
            }
        });

        equipmentDataMap.forEach((k, v) -> {
            List<RunningRecordData> saveList = new ArrayList<>();
            Map<Integer, List<Map<Long, Long>>> statusMap = new HashMap<>(16);
            v.forEach((s, e) -> {
                //排序
                e.sort(Comparator.comparing(FactorDataDTO::getTime));
                // slitTime needs the samples in time order, since it cuts wherever neighbouring
                // samples change state.
                Map<Integer, List<Map<Long, Long>>> slitTimeMap = slitTime(s, e);
                // OPEN and VALVE_DEGREE both fill RUNNING and STOP; when an equipment has both
                // kinds, the group handled later replaces the spans of the earlier one, since put
                // overwrites.
                if (s.equals(EquipmentFactorTypeEnum.OPEN.getType()) || s.equals(EquipmentFactorTypeEnum.VALVE_DEGREE.getType())) {
                    if (slitTimeMap.containsKey(EquipmentStatusEnum.RUNNING.getType())) {
                        statusMap.put(EquipmentStatusEnum.RUNNING.getType(), slitTimeMap.get(EquipmentStatusEnum.RUNNING.getType()));
                    }
                    if (slitTimeMap.containsKey(EquipmentStatusEnum.STOP.getType())) {
                        statusMap.put(EquipmentStatusEnum.STOP.getType(), slitTimeMap.get(EquipmentStatusEnum.STOP.getType()));
                    }
                } else if (s.equals(EquipmentFactorTypeEnum.ERROR.getType())) {
                    if (slitTimeMap.containsKey(EquipmentStatusEnum.FAULT.getType())) {
                        statusMap.put(EquipmentStatusEnum.FAULT.getType(), slitTimeMap.get(EquipmentStatusEnum.FAULT.getType()));
                    }
                }
            });
            //状态开始结束时间根据故障的开始结束做进一步处理
            if (statusMap.containsKey(EquipmentStatusEnum.FAULT.getType())) {
                //设备存在故障数据，需要进一步拆分开始结束时间
                saveList.addAll(dealFaultHisData(statusMap, k));
            } else {
                //只存在开关数据
                //运行与停止的时长加起来肯定是查询的时间段
                Map<String, Integer> timeTypeMap = new HashMap<>(16);
                // Without faults each span becomes one record ending one second before its last
                // sample's time, e.g. a running span with samples at 10:00:00 and 10:05:00 gives
                // 10:00:00–10:04:59 with duration 299. timeTypeMap is shared by the running and
                // stop loops, so a second span with the same start and end is dropped.
                if (statusMap.containsKey(EquipmentStatusEnum.RUNNING.getType())) {
                    statusMap.get(EquipmentStatusEnum.RUNNING.getType()).forEach(i -> {
                        // Each span map built by slitTime holds exactly one entry, start to end in
                        // epoch milliseconds, so its first key and value are the span's bounds.
                        Long a = new ArrayList<>(i.keySet()).get(0);
                        Long b = new ArrayList<>(i.values()).get(0);
                        assemblyRecordData(saveList, LocalDateTime.ofInstant(Instant.ofEpochMilli(a), ZoneId.systemDefault()), LocalDateTime.ofInstant(Instant.ofEpochMilli(b).minusSeconds(1), ZoneId.systemDefault()), EquipmentStatusEnum.RUNNING.getType(), null, k, timeTypeMap);
                    });
                }
                if (statusMap.containsKey(EquipmentStatusEnum.STOP.getType())) {
                    statusMap.get(EquipmentStatusEnum.STOP.getType()).forEach(i -> {
                        Long a = new ArrayList<>(i.keySet()).get(0);
                        Long b = new ArrayList<>(i.values()).get(0);
                        assemblyRecordData(saveList, LocalDateTime.ofInstant(Instant.ofEpochMilli(a), ZoneId.systemDefault()), LocalDateTime.ofInstant(Instant.ofEpochMilli(b).minusSeconds(1), ZoneId.systemDefault()), EquipmentStatusEnum.STOP.getType(), null, k, timeTypeMap);
                    });
                }
            }
            // This runs once per equipment and passes only that equipment's code, so each pass
            // queries and recalculates only its own records.
            dealRunningRecordList(startTime, endTime, saveList, Collections.singleton(k));
        });
    }

    /**
     * 根据开关
     *
     * @param type
     * @param v
     * @return
     */
    private Map<Integer, List<Map<Long, Long>>> slitTime(Integer type, List<FactorDataDTO> v) {
        // Cuts the time-ordered samples of one factor type into spans of unchanged state and files
        // them by status: RUNNING and STOP for OPEN and VALVE_DEGREE, FAULT for ERROR. A sample is
        // on when a valve value parses above VALVE_DEGREE, or else when it is "true" in any case
        // or equals Constants.ONE. A span runs from its first to its last sample, not up to the
        // next cut, and empty input returns an empty map.
        Map<Integer, List<Map<Long, Long>>> dataMap = new HashMap<>(16);
        //记录开关集合时间切割起止时间集合
        List<Long> timeSplit = new ArrayList<>();
        //key:切割点 value:开关状态
        Map<Long, Boolean> typeTimeMap = new HashMap<>(16);
        boolean isOpen = false;
        //1、根据开关状态时间切割数据时间段
        for (int i = 0; i < v.size(); i++) {
            boolean status;
            if (Objects.equals(type, EquipmentFactorTypeEnum.VALVE_DEGREE.getType())) {
                try {
                    // An unparsable valve value ends the loop; the cuts found so far are kept, and
                    // no later sample can become a cut.
                    status = Double.parseDouble(v.get(i).getValue()) > VALVE_DEGREE;
                } catch (Exception e) {
                    log.error(e.getMessage());
                    break;
                }
            } else {
                status = v.get(i).getValue().equalsIgnoreCase("true") || v.get(i).getValue().equals(Constants.ONE.toString());
            }
            // The first sample is always a cut; later samples are cuts only where their state
            // differs from the previous sample's. Example: OPEN values true, true, false, false,
            // true at 0, 60, 120, 180 and 240 s give cuts 0, 120 and 240 with states true, false
            // and true.
            if (i == 0) {
                //第一条数据直接放入集合
                timeSplit.add(v.get(i).getTime());
                typeTimeMap.put(v.get(i).getTime(), status);
            } else {
                if (isOpen != status) {
                    timeSplit.add(v.get(i).getTime());
                    typeTimeMap.put(v.get(i).getTime(), status);
                }
            }
            isOpen = status;
        }
        //2、根据时间切割点划分时间段
        if (CollUtil.isNotEmpty(timeSplit)) {
            //放最后一个数的时间点
            Long[] lastTime = {null};
            // Continuing the example, the spans become running {0:60}, stop {120:180} and running
            // {240:240}; each ends at its last sample, so the time between that sample and the
            // next cut belongs to no span.
            List<Map<Long, Long>> defaultList = new ArrayList<>();
            List<Map<Long, Long>> runningList = new ArrayList<>();
            List<Map<Long, Long>> stopList = new ArrayList<>();
            // lastTime is a one-element array and finalI a copy of i because the filter lambdas
            // below need effectively final variables.
            for (int i = 0; i < timeSplit.size(); i++) {
                if (i == 0) {
                    lastTime[0] = timeSplit.get(i);
                } else {
                    //获取切割点i与i-1之前的数据
                    int finalI = i;
                    Map<Long, Long> defaultTimeMap = new HashMap<>(16);
                    Map<Long, Long> runningTimeMap = new HashMap<>(16);
                    Map<Long, Long> stopTimeMap = new HashMap<>(16);
                    if (Objects.equals(type, EquipmentFactorTypeEnum.ERROR.getType())) {
                        // For error factors, a span covers only the samples whose value is "true"
                        // (any case) or equals Constants.ONE. A span with no such sample produces
                        // no fault entry.
                        List<FactorDataDTO> l = v.stream().filter(e -> e.getTime() >= lastTime[0] && e.getTime() < timeSplit.get(finalI) &&
                                (e.getValue().equalsIgnoreCase("true") || e.getValue().equals(Constants.ONE.toString()))
                        ).collect(Collectors.toList());
                        // Example: error values false, true, true, false at 0, 60, 120 and 180 s
                        // give cuts 0, 60 and 180, and only the span starting at 60 yields a
                        // fault, {60:120}.
                        if (CollUtil.isNotEmpty(l)) {
                            defaultTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                            defaultList.add(defaultTimeMap);
                        }
                    } else {
                        List<FactorDataDTO> l = v.stream().filter(e -> e.getTime() >= lastTime[0] && e.getTime() < timeSplit.get(finalI)).collect(Collectors.toList());
                        // The span's state is the one recorded at its cut, found by the span's
                        // first sample time, which is that cut's time.
                        if (!typeTimeMap.get(l.get(0).getTime())) {
                            stopTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                            stopList.add(stopTimeMap);
                        } else {
                            runningTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                            runningList.add(runningTimeMap);
                        }
                    }
                    //覆盖上一个值
                    lastTime[0] = timeSplit.get(i);
                }
            }
            //最后一个切割点之后的数据
            if (timeSplit.size() >= 1) {
                Map<Long, Long> defaultTimeMap = new HashMap<>(16);
                if (Objects.equals(type, EquipmentFactorTypeEnum.ERROR.getType())) {
                    List<FactorDataDTO> l = v.stream().filter(e -> e.getTime() >= lastTime[0] &&
                            (e.getValue().equalsIgnoreCase("true") || e.getValue().equals(Constants.ONE.toString()))
                    ).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(l)) {
                        defaultTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                        defaultList.add(defaultTimeMap);
                    }
                } else {
                    List<FactorDataDTO> l = v.stream().filter(e -> e.getTime() >= lastTime[0]).collect(Collectors.toList());
                    if (!typeTimeMap.get(l.get(0).getTime())) {
                        Map<Long, Long> stopTimeMap = new HashMap<>(16);
                        stopTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                        stopList.add(stopTimeMap);
                    } else {
                        Map<Long, Long> runningTimeMap = new HashMap<>(16);
                        runningTimeMap.put(l.get(0).getTime(), l.get(l.size() - 1).getTime());
                        runningList.add(runningTimeMap);
                    }
                }
            }
            // Statuses with no span are left out of the map, and callers test for them with
            // containsKey.
            if (CollUtil.isNotEmpty(stopList)) {
                dataMap.put(EquipmentStatusEnum.STOP.getType(), stopList);
            }
            if (CollUtil.isNotEmpty(runningList)) {
                dataMap.put(EquipmentStatusEnum.RUNNING.getType(), runningList);
            }
            if (CollUtil.isNotEmpty(defaultList)) {
                dataMap.put(EquipmentStatusEnum.FAULT.getType(), defaultList);
            }
        }
        return dataMap;
    }

    /**
     * 拆分故障数据
     *
     * @param statusMap
     * @param code
     * @return
     */
    private List<RunningRecordData> dealFaultHisData(Map<Integer, List<Map<Long, Long>>> statusMap, String code) {
        //故障数据开始结束时间集合
        List<Map<Long, Long>> faultDataList = statusMap.get(EquipmentStatusEnum.FAULT.getType());
        // Splits the running spans, then the stop spans, around the fault spans via getNewRecord
        // and collects all resulting records. Fault spans yield records only where they overlap a
        // running or stop span, so an equipment with faults but no OPEN or VALVE_DEGREE spans gets
        // an empty list.
        List<RunningRecordData> saveList = new ArrayList<>();
        //运行、停止状态开始结束时间集合、故障集合比较其差集
        //运行开始结束时间集集合运算结果
        if (statusMap.containsKey(EquipmentStatusEnum.RUNNING.getType())) {
            List<Map<Long, Long>> runningDataList = statusMap.get(EquipmentStatusEnum.RUNNING.getType());
            //通过差集获取进行添加或修改
            getNewRecord(saveList, runningDataList, faultDataList, code, EquipmentStatusEnum.RUNNING.getType());
        }
        if (statusMap.containsKey(EquipmentStatusEnum.STOP.getType())) {
            //停止开始结束时间集集合运算结果
            List<Map<Long, Long>> runningDataList = statusMap.get(EquipmentStatusEnum.STOP.getType());
            getNewRecord(saveList, runningDataList, faultDataList, code, EquipmentStatusEnum.STOP.getType());
        }
        return saveList;
    }

    /**
     * 组装运行记录数据,预处理
     *
     * @param saveList   集合
     * @param s          开始时间
     * @param e          结束时间
     * @param type       运行状态、停止状态、故障状态
     * @param code
     * @param timeTypeMap
     */
    private void assemblyRecordData(List<RunningRecordData> saveList, LocalDateTime s, LocalDateTime e, Integer type, Integer startStopStatus, String code, Map<String, Integer> timeTypeMap) {
        // Builds one record from s to e and appends it unless timeTypeMap already holds the same
        // start and end key, whatever that entry's status. Callers pass e already one second
        // before the span end, so duration counts whole seconds from s to e, e.g. 10:00:00 to
        // 10:19:59 gives 1199. startStopStatus is null for running and stop records and holds the
        // interrupted status for fault records.
        if (!timeTypeMap.containsKey(s + "_" + e)) {
            RunningRecordData data = new RunningRecordData();
            data.setStartTime(Constants.DF.format(s));
            data.setEndTime(Constants.DF.format(e));
            data.setDuration(ChronoUnit.SECONDS.between(s, e));
            data.setStartStopStatus(startStopStatus);
            data.setCode(code);
            data.setStatus(type);
            data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
            timeTypeMap.put(s + "_" + e, type);
            saveList.add(data);
        }
    }

    /**
     * 通过差集获取进行添加或修改运行记录数据
     *
     * @param saveList      集合
     * @param oldDataList   老数据：开关开始结束时间集合运算结果
     * @param faultDataList 故障开始结束时间集合
     * @param code
     * @param type          运行状态、停止状态、故障状态
     */
    private void getNewRecord(List<RunningRecordData> saveList, List<Map<Long, Long>> oldDataList, List<Map<Long, Long>> faultDataList, String code, Integer type) {
        // Each running or stop span is cut by the fault spans, which are in time order. Parts not
        // covered by any fault keep the span's status, so every moment is emitted once.
        oldDataList.forEach(i -> {
            // cursor only moves forward, to the end of each fault piece cut out of the span, so a
            // fault starting before the cursor is clipped to it and one ending at or before it
            // adds nothing; a fault starting at or after the span end adds nothing either.
            Long a = new ArrayList<>(i.keySet()).get(0);
            Long b = new ArrayList<>(i.values()).get(0);
            // A fresh timeTypeMap per span means duplicate suppression applies only among one
            // span's own pieces.
            Map<String, Integer> timeTypeMap = new HashMap<>(16);
            //未被故障覆盖部分的起点
            long[] cursor = {a};
            faultDataList.forEach(f -> {
                Long c = new ArrayList<>(f.keySet()).get(0);
                Long d = new ArrayList<>(f.values()).get(0);
                // For example, run 10:00–11:00 with fault 10:20–10:30 becomes run
                // 10:00–10:19:59, fault 10:20–10:29:59 and run 10:30–10:59:59.
                long fs = Math.max(c, cursor[0]);
                long fe = Math.min(d, b);
                if (fs < fe) {
                    if (fs > cursor[0]) {
                        assemblyRecordData(saveList, LocalDateTime.ofInstant(Instant.ofEpochMilli(cursor[0]), ZoneId.systemDefault()), LocalDateTime.ofInstant(Instant.ofEpochMilli(fs), ZoneId.systemDefault()).minusSeconds(1), type, null, code, timeTypeMap);
                    }
                    // The fault piece ends at the earlier of the fault end and the span end, so a
                    // fault that runs past this span is cut at the span's end here.
                    assemblyRecordData(saveList, LocalDateTime.ofInstant(Instant.ofEpochMilli(fs), ZoneId.systemDefault()), LocalDateTime.ofInstant(Instant.ofEpochMilli(fe), ZoneId.systemDefault()).minusSeconds(1), EquipmentStatusEnum.FAULT.getType(), type, code, timeTypeMap);
                    cursor[0] = fe;
                }
            });
            // The uncovered tail keeps the span's status; for a single-sample span, whose start
            // equals its end, neither this nor any fault piece is emitted.
            if (cursor[0] < b) {
                assemblyRecordData(saveList, LocalDateTime.ofInstant(Instant.ofEpochMilli(cursor[0]), ZoneId.systemDefault()), LocalDateTime.ofInstant(Instant.ofEpochMilli(b), ZoneId.systemDefault()).minusSeconds(1), type, null, code, timeTypeMap);
            }
        });
    }

    /**
     * 处理补数据时，需要将本次补数据的时间段之前的所有运行记录中覆盖到的时间段的删除或更新，如果记录的开始结束时间，被补数据时间段完全包含，则直接删除本次记录，否则更新本次记录的开始时间或结束时间
     *
     * @param startTime 补数据开始时间
     * @param endTime   补数据结束时间
     */
    private void dealRunningRecordList(String startTime, String endTime, List<RunningRecordData> saveList, Set<String> equipCodes) {
        // Fits the stored records of equipCodes around the back-fill window, then inserts saveList
        // and refreshes totals. Records found by the overlap query are deleted, trimmed or split
        // according to how they lie against the window; trims end one second before the window
        // start or start at the window end, and the second halves of split records are added to
        // saveList.
        List<String> delIds = new ArrayList<>();
        List<Pair<Query, UpdateDefinition>> updateList = new ArrayList<>();
        List<RunningRecordData> addList = new ArrayList<>();
        //查询补数据开始结束时间段内覆盖到的运行时间段
        Query query = new Query();
        Criteria criteria = new Criteria();
        // A record matches when its start or its end falls inside the window, or when it spans the
        // whole window. The comparison is on formatted strings, so it follows the text order of
        // Constants.DF.
        Criteria startOperate = new Criteria().andOperator(Criteria.where("startTime").gte(startTime).lte(endTime));
        Criteria endOperate = new Criteria().andOperator(Criteria.where("endTime").gte(startTime).lte(endTime));
        Criteria coverOperate = new Criteria().andOperator(Criteria.where("startTime").lte(startTime), Criteria.where("endTime").gte(endTime));
        criteria.andOperator(new Criteria().orOperator(startOperate, endOperate, coverOperate));
        query.addCriteria(criteria);
        query.addCriteria(Criteria.where("code").in(equipCodes));
        List<RunningRecordData> list = mongoTemplate.find(query, RunningRecordData.class, "equipment_running_record");
        if (CollUtil.isNotEmpty(list)) {
            //处理time：如 5-25 10:00：00 到 5-25 11:00：00，
            // 第一种情况：数据库里存在  5-25 10：05：00 到 5-25 10：59：59， 则直接删除
            //第二种情况：数据库里存在 5-25 08：00：00 到 5-25 10：00：00，则将结束时间修改为5-25 09：59：59
            //第三种情况：数据库里存在 5-25 10：59：59 到 5-25 12：00：00，则将开始时间修改为5-25 11：00：00
            LocalDateTime dataSt = LocalDateTime.parse(startTime, Constants.DF);
            LocalDateTime dataEt = LocalDateTime.parse(endTime, Constants.DF);
            list.forEach(i -> {
                //开始时间
                LocalDateTime sTime = LocalDateTime.parse(i.getStartTime(), Constants.DF);
                //结束时间，未结束的记录为空
                LocalDateTime eTime = StringUtils.isNotBlank(i.getEndTime()) ? LocalDateTime.parse(i.getEndTime(), Constants.DF) : null;
                if (StringUtils.isNotBlank(i.getEndTime())) {
                    // Inside the window with both bounds included, so deleted; with window
                    // 10:00:00–11:00:00 a record 10:00:00–11:00:00 goes too.
                    if (!dataSt.isAfter(sTime) && !dataEt.isBefore(eTime)) {
                        //第一种情况
                        delIds.add(i.getId());
                    } else if (sTime.isBefore(dataSt) && eTime.isBefore(dataEt)) {
                        //第二种情况
                        Query updQuery = new Query();
                        // Example: window 10:00:00–11:00:00 and stored 08:00:00–10:30:00 becomes
                        // 08:00:00–09:59:59 with duration 7199.
                        updQuery.addCriteria(Criteria.where("_id").is(i.getId()));
                        Update update = new Update();
                        update.set("duration", ChronoUnit.SECONDS.between(LocalDateTime.parse(i.getStartTime(), Constants.DF), dataSt.minusSeconds(1)));
                        update.set("endTime", Constants.DF.format(dataSt.minusSeconds(1)));
                        Pair<Query, UpdateDefinition> updatePair = Pair.of(updQuery, update);
                        updateList.add(updatePair);
                    } else if (sTime.isAfter(dataSt) && eTime.isAfter(dataEt)) {
                        //第三种情况
                        Query updQuery = new Query();
                        // Example: stored 10:30:00–12:00:00 becomes 11:00:00–12:00:00 with
                        // duration 3600; the new start is the window end itself, not one second
                        // after it.
                        updQuery.addCriteria(Criteria.where("_id").is(i.getId()));
                        Update update = new Update();
                        update.set("startTime", Constants.DF.format(dataEt));
                        update.set("duration", ChronoUnit.SECONDS.between(dataEt, LocalDateTime.parse(i.getEndTime(), Constants.DF)));
                        Pair<Query, UpdateDefinition> updatePair = Pair.of(updQuery, update);
                        updateList.add(updatePair);
                    } else if (sTime.isBefore(dataSt) && eTime.isAfter(dataEt)) {
                        //记录覆盖整个补数据时间段，拆分为前后两段
                        Query updQuery = new Query();
                        // Example: stored 09:00:00–12:00:00 is trimmed to 09:00:00–09:59:59 (3599
                        // s), and a copy 11:00:00–12:00:00 (3600 s) with the same status and
                        // startStopStatus is queued in addList.
                        updQuery.addCriteria(Criteria.where("_id").is(i.getId()));
                        Update update = new Update();
                        update.set("duration", ChronoUnit.SECONDS.between(sTime, dataSt.minusSeconds(1)));
                        update.set("endTime", Constants.DF.format(dataSt.minusSeconds(1)));
                        Pair<Query, UpdateDefinition> updatePair = Pair.of(updQuery, update);
                        updateList.add(updatePair);
                        RunningRecordData data = new RunningRecordData();
                        data.setStatus(i.getStatus());
                        data.setCode(i.getCode());
                        data.setStartStopStatus(i.getStartStopStatus());
                        data.setStartTime(Constants.DF.format(dataEt));
                        data.setEndTime(i.getEndTime());
                        data.setDuration(ChronoUnit.SECONDS.between(dataEt, eTime));
                        data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                        addList.add(data);
                    }
                } else {
                    // An open record with no end time that began before the window is closed one
                    // second before the window start, and an open copy with no end or duration
                    // resumes at the window end.
                    if (sTime.isBefore(dataSt)) {
                        Query updQuery = new Query();
                        updQuery.addCriteria(Criteria.where("_id").is(i.getId()));
                        Update update = new Update();
                        update.set("endTime", Constants.DF.format(dataSt.minusSeconds(1)));
                        update.set("duration", ChronoUnit.SECONDS.between(LocalDateTime.parse(i.getStartTime(), Constants.DF), dataSt.minusSeconds(1)));
                        Pair<Query, UpdateDefinition> updatePair = Pair.of(updQuery, update);
                        updateList.add(updatePair);
                        RunningRecordData data = new RunningRecordData();
                        data.setStatus(i.getStatus());
                        data.setCode(i.getCode());
                        data.setStartStopStatus(i.getStartStopStatus());
                        data.setStartTime(endTime);
                        data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
                        addList.add(data);
                    }
                    // An open record that began strictly inside the window only has its start
                    // moved to the window end; one starting exactly at either bound matches
                    // neither branch.
                    if (sTime.isAfter(dataSt) && sTime.isBefore(dataEt)) {
                        Query updQuery = new Query();
                        updQuery.addCriteria(Criteria.where("_id").is(i.getId()));
                        Update update = new Update();
                        update.set("startTime", endTime);
                        Pair<Query, UpdateDefinition> updatePair = Pair.of(updQuery, update);
                        updateList.add(updatePair);
                    }
                }
            });
            // The split and reopened remainders are inserted together with the newly built records
            // below.
            saveList.addAll(addList);
        }
        // Deletes and updates address the found records by _id, so they cannot touch the records
        // inserted afterwards.
        if (delIds.size() > 0) {
            //批量删除
            mongoTemplate.remove(Query.query(Criteria.where("_id").in(delIds)), RunningRecordData.class, "equipment_running_record");
        }
        if (CollUtil.isNotEmpty(updateList)) {
            //批量修改
            BulkOperations updOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record");
            updOperations.updateMulti(updateList);
            updOperations.execute();
        }
        if (CollUtil.isNotEmpty(saveList)) {
            //批量保存
            BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, RunningRecordData.class);
            saveList.forEach(ops::insert);
            ops.execute();
        }
        // Totals are recalculated after every back-fill, also when no stored records overlapped
        // the window.
        reCalDuration(equipCodes);
    }

    /**
     * 记录
     *
     * @param equipCodes
     */
    public void reCalDuration(Set<String> equipCodes) {
        // Re-sums the duration of every closed record, one whose endTime is not null, per
        // equipment code and status across the whole collection, not only the back-fill window.
        // Each sum replaces the stored EquipmentDuration value rather than adding to it, and open
        // records are excluded by the match.
        List<EquipmentDuration> saveList = new ArrayList<>();
        AggregationResults<EquipDurationSumRes> aggregate = mongoTemplate.aggregate(Aggregation.newAggregation(
                Aggregation.project("duration", "code", "status", "endTime"),
                Aggregation.match(Criteria.where("code").in(equipCodes).andOperator(Criteria.where("endTime").ne(null))),
                Aggregation.group("code", "status").sum("duration").as("duration")
        ).withOptions(AggregationOptions.builder().allowDiskUse(true).build()), "equipment_running_record", EquipDurationSumRes.class);
        // When no closed record exists for these codes, nothing is written and the stored totals
        // stay as they were.
        List<EquipDurationSumRes> mongoFactors = aggregate.getMappedResults();
        if (CollUtil.isNotEmpty(mongoFactors)) {
            Map<String, List<EquipmentDuration>> dataMap = new HashMap<>(16);
            List<EquipmentDuration> dataList = equipmentDurationService.list(Wrappers.<EquipmentDuration>lambdaQuery().in(EquipmentDuration::getCode, equipCodes));
            if (CollUtil.isNotEmpty(dataList)) {
                // Existing rows are keyed by code and status joined with a comma, the same key
                // built from each group below; when several rows share a key, only the first is
                // updated.
                dataMap.putAll(dataList.stream().collect(Collectors.groupingBy(e -> e.getCode() + "," + e.getStatus())));
            }
            mongoFactors.forEach(i -> {
                String id = i.getId();
                // The group id is read as JSON holding code and status, the two group fields, and
                // is parsed back to split the key.
                JSONObject object = JSON.parseObject(id);
                String code = object.get("code").toString();
                int status = Integer.parseInt(object.get("status").toString());
                if (dataMap.containsKey(code + "," + status)) {
                    List<EquipmentDuration> equipList = dataMap.get(code + "," + status);
                    EquipmentDuration duration = IterableUtils.first(equipList);
                    duration.setDuration(i.getDuration());
                    saveList.add(duration);
                } else {
                    // A code and status pair with no stored row gets a new row stamped with the
                    // current time as dataTime; updated rows keep their dataTime.
                    EquipmentDuration duration = new EquipmentDuration();
                    duration.setCode(code);
                    duration.setDataTime(LocalDateTime.now());
                    duration.setStatus(status);
                    duration.setDuration(i.getDuration());
                    saveList.add(duration);
                }
            });
            if (CollUtil.isNotEmpty(saveList)) {
                equipmentDurationService.saveOrUpdateBatch(saveList);
            }
        }
    }
}
