/*
 * Pulls real-time point readings for equipment and monitoring instruments and publishes them as
 * JSON messages to two RocketMQ topics. Each pull method loads the records that have a device code
 * and fetches readings once per distinct device code on the shared thread pool. It gathers those
 * readings into a concurrent map keyed by device code, then matches each record's related factor
 * codes against them. Equipment produces one message per record, with the fault value optionally
 * inverted by dealFaultVal; instruments produce one message per related factor that has a recent
 * reading. Each run builds its own maps and keeps no state between calls.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.EquipFaultNegation;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.plcData.EquipmentPushDataDTO;
import com.valdanix.jinyuan.equipment.dto.plcData.InstrumentPushDataDTO;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.EquipFaultNegationService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.WarnObjConfService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.Message;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

/**
 * @Description 设备实时数据定时拉取
 **/
@Slf4j
@Component("dataPull")
public class DataPullQuartz {

    /**
     * Source of the equipment records; only rows with a non-null device code are read.
     */
    @Resource
    private EquipmentService equipmentService;

    @Resource
    private InstrumentService instrumentService;

    /**
     * Supplies the readings for one device code and is called once per distinct code on a pool
     * thread.
     */
    @Resource
    private SdsHelper sdsHelper;

    /**
     * Maps each equipment or instrument code to its factor relations, queried per business type.
     */
    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    /**
     * Sends the push DTOs asynchronously; send failures reach only the log, through the callbacks.
     */
    @Resource
    private RocketMQTemplate rocketMqTemplate;

    /**
     * Lists the equipment whose fault-point value is inverted before pushing.
     */
    @Resource
    private EquipFaultNegationService equipFaultNegationService;

    @Value("${topic.equipmentRealData}")
    private String equipmentRealDataTopic;

    @Value("${topic.instrumentRealData}")
    private String instrumentRealDataTopic;

    /**
     * Runs one fetch task per distinct device code, so how many fetches run at once depends on
     * this pool's configuration.
     */
    @Resource
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * Gives the codes whose pushes are flagged not to warn.
     */
    @Resource
    private WarnObjConfService warnObjConfService;

    /**
     * Several equipment rows can share a device code. Because readings are fetched per distinct
     * code, each code is fetched once and its readings are reused by every row that shares it.
     */
    public void doEquipmentPull() {
        try {
            // 查需要点位code不为空的设备，只有点位有关联的设备才可能拉取到数据
            List<Equipment> equipmentList = equipmentService.list(Wrappers.lambdaQuery(Equipment.class).isNotNull(Equipment::getDeviceCode));
            // An empty result ends the run without sending anything.
            if (CollUtil.isNotEmpty(equipmentList)) {
                List<Future<Map<String, List<FactorDataDTO>>>> futures = new ArrayList<>();
                // Written by the pool tasks and read by this thread, which is why it is a
                // concurrent map.
                Map<String, List<FactorDataDTO>> deviceFactorMap = new ConcurrentHashMap<>(16);
                // 查设备点位关联
                Map<String, List<DeviceFactorRelate>> factorMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.EQUIPMENT.getType());
                // 根据点位拉取设备数据，每个deviceCode单独异步拉取
                Set<String> deviceCodes = equipmentList.stream().map(Equipment::getDeviceCode).collect(Collectors.toSet());
                // Codes returned here get ifWarn=false on their pushes; a null or empty list means
                // every push warns.
                List<String> objCodes = warnObjConfService.queryFilterObjCodes(DeviceTypeEnum.EQUIPMENT.getType());
                deviceCodes.forEach(i -> {
                    // Each task returns the shared map itself rather than only its own entry.
                    Future<Map<String, List<FactorDataDTO>>> future = taskExecutor.submit(() ->
                    {
                        // 取所有点位的数据
                        List<FactorDataDTO> factorDataList = sdsHelper.getRealData(i);
                        if (CollUtil.isNotEmpty(factorDataList)) {
                            // Several pool threads write this map at the same time. Codes with
                            // an empty or null reading are never put, and the matching equipment
                            // is then skipped below.
                            deviceFactorMap.put(i, factorDataList);
                        }
                        return deviceFactorMap;
                    });
                    futures.add(future);
                });
                // 异步解析，每个任务最多等待十秒钟
                for (Future<Map<String, List<FactorDataDTO>>> future : futures) {
                    // Each future is waited on in turn for up to 10 s. A timeout or failure is
                    // logged and only that device's data is missing; the others are still pushed.
                    // The second get() returns at once, because the first already completed.
                    try {
                        // An InterruptedException is not caught here, so it falls through to the
                        // outer catch and ends the run with nothing pushed.
                        if (future.get(10, TimeUnit.SECONDS) != null) {
                            deviceFactorMap.putAll(future.get());
                        }
                    } catch (ExecutionException | TimeoutException ex) {
                        // A timed-out task is not cancelled and may still write into
                        // deviceFactorMap later; whether the matching loop sees that entry depends
                        // on timing.
                        log.error(ex.getMessage(), ex);
                    }
                }
                // 查询故障值需要取反的设备
                List<EquipFaultNegation> dataList = equipFaultNegationService.list();
                Set<String> equipCodes = new HashSet<>();
                // With no inversion configured, equipCodes stays empty and dealFaultVal changes
                // nothing.
                if (CollUtil.isNotEmpty(dataList)) {
                    equipCodes.addAll(dataList.stream().map(EquipFaultNegation::getEquipmentCode).collect(Collectors.toSet()));
                }
                // Each equipment is handled in its own try, so a failing record is logged and the
                // rest are still sent.
                equipmentList.forEach(i -> {
                    try {
                        // Equipment without relations, or whose device code produced no readings,
                        // is skipped silently.
                        if (factorMap.containsKey(i.getCode()) && deviceFactorMap.containsKey(i.getDeviceCode())) {
                            // 设备关联的点位code
                            Map<Integer, String> typeFactorMap = factorMap.get(i.getCode()).stream().collect(Collectors.toMap(DeviceFactorRelate::getType, DeviceFactorRelate::getFactorCode));
                            // Keeps only the readings whose code is one of this equipment's factor
                            // codes; for example, relations {1 -> A, 2 -> B} with readings A, C, B
                            // leave A and B.
                            List<FactorDataDTO> factorDataList = deviceFactorMap.get(i.getDeviceCode()).stream().filter(e -> typeFactorMap.containsValue(e.getCode())).collect(Collectors.toList());
                            // A code read twice keeps the later reading, so dataMap holds at most
                            // one reading per code.
                            Map<String, FactorDataDTO> dataMap = factorDataList.stream().collect(Collectors.toMap(FactorDataDTO::getCode, Function.identity(), (e1, e2) -> e2));
                            // Runs before the emptiness check and changes the FactorDataDTO
                            // objects in place, so the message carries the inverted value.
                            dealFaultVal(dataMap, equipCodes, i.getCode(), typeFactorMap);
                            // dataMap is built from factorDataList, so the two are empty together,
                            // and in that case nothing is sent.
                            if (CollUtil.isNotEmpty(factorDataList)) {
                                EquipmentPushDataDTO dto = new EquipmentPushDataDTO();
                                dto.setCode(i.getCode());
                                dto.setName(i.getName());
                                dto.setEnable(i.getEnable());
                                dto.setFactorDataMap(dataMap);
                                dto.setTypeFactorMap(typeFactorMap);
                                // Being in the filter list turns warning off for this equipment;
                                // all others warn.
                                if (CollUtil.isNotEmpty(objCodes) && objCodes.contains(i.getCode())) {
                                    dto.setIfWarn(false);
                                } else {
                                    dto.setIfWarn(true);
                                }
                                // The contentType header marks the payload as JSON.
                                Message<?> message = MessageBuilder.withPayload(dto).setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build();
                                // Returns without waiting for the broker. Success is ignored, and
                                // a failure is only logged, with no retry.
                                rocketMqTemplate.asyncSend(equipmentRealDataTopic, message, new SendCallback() {
                                    @Override
                                    public void onSuccess(SendResult sendResult) {
                                    }
                                    @Override
                                    public void onException(Throwable e) {
                                        log.error(e.getMessage());
                                    }
                                });
                            }

                        }
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                    }
                });
            }
        } catch (Exception e) {
            log.error("Error happened when pull equipment's data,the error message is {} ", e.getMessage(), e);
        }
    }

    /**
     * Uses the same fetch-and-wait stage as doEquipmentPull. The send stage instead emits one
     * InstrumentPushDataDTO per factor relation with a recent reading, and it applies no fault
     * inversion.
     */
    public void doInstrumentPull() {
        try {
            // 查需要点位code不为空的监测仪器，只有点位有关联的监测仪器才可能拉取到数据
            List<Instrument> instrumentList = instrumentService.list(Wrappers.lambdaQuery(Instrument.class).isNotNull(Instrument::getDeviceCode));
            if (CollUtil.isNotEmpty(instrumentList)) {
                List<Future<Map<String, List<FactorDataDTO>>>> futures = new ArrayList<>();
                Map<String, List<FactorDataDTO>> deviceFactorMap = new ConcurrentHashMap<>(16);
                // 查设备点位关联
                Map<String, List<DeviceFactorRelate>> factorMap = deviceFactorRelateService.getDataMapByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());
                // 根据点位拉取设备数据
                Set<String> deviceCodes = instrumentList.stream().map(Instrument::getDeviceCode).collect(Collectors.toSet());
                List<String> objCodes = warnObjConfService.queryFilterObjCodes(DeviceTypeEnum.INSTRUMENT.getType());
                deviceCodes.forEach(i -> {
                    Future<Map<String, List<FactorDataDTO>>> future = taskExecutor.submit(() ->
                    {
                        // 取所有点位的数据
                        List<FactorDataDTO> factorDataList = sdsHelper.getRealData(i);
                        if (CollUtil.isNotEmpty(factorDataList)) {
                            deviceFactorMap.put(i, factorDataList);
                        }
                        return deviceFactorMap;
                    });
                    futures.add(future);
                });
                // 异步解析，每个任务最多等待十秒钟
                for (Future<Map<String, List<FactorDataDTO>>> future : futures) {
                    // As with equipment, a 10 s timeout on one device only skips that device.
                    try {
                        // An interrupt here behaves as in doEquipmentPull: the outer catch ends
                        // the run.
                        if (future.get(10, TimeUnit.SECONDS) != null) {
                            deviceFactorMap.putAll(future.get());
                        }
                    } catch (ExecutionException | TimeoutException ex) {
                        log.error(ex.getMessage(), ex);
                    }
                }
                // A per-instrument try keeps one instrument's exception from stopping the others.
                instrumentList.forEach(i -> {
                    try {
                        if (factorMap.containsKey(i.getCode()) && deviceFactorMap.containsKey(i.getDeviceCode())) {
                            // 监测仪器关联的点位信息
                            List<DeviceFactorRelate> relate = factorMap.get(i.getCode());
                            // Guards against an instrument that is mapped to an empty relation
                            // list.
                            if (!CollUtil.isEmpty(relate)) {
                                // Each relation is handled separately, so an instrument with three
                                // related factors can send up to three messages.
                                relate.forEach(t -> {
                                    // 取出点位实时数据
                                    List<FactorDataDTO> factorDataList = deviceFactorMap.get(i.getDeviceCode()).stream().filter(e -> e.getCode().equals(t.getFactorCode())).collect(Collectors.toList());
                                    if (CollUtil.isNotEmpty(factorDataList)) {
                                        // If several readings share this code, only the first is
                                        // used.
                                        FactorDataDTO factorDataDTO = IterableUtils.first(factorDataList);
                                        // 只有拉取到实时数据且时间在3600s之内，才封装RocketMQ消息进行推送
                                        long now = System.currentTimeMillis();
                                        // The time is compared with the current epoch
                                        // milliseconds. For example, a reading stamped 600000 ms
                                        // ago gives a difference of 600000 and passes when that is
                                        // below the constant. A null time or an older reading is
                                        // dropped without logging.
                                        if (factorDataDTO.getTime() != null && (now - factorDataDTO.getTime()) < Constants.ONE_HOUR_MILLISECOND) {
                                            InstrumentPushDataDTO pushDataDTO = new InstrumentPushDataDTO();
                                            pushDataDTO.setCode(i.getCode());
                                            pushDataDTO.setName(i.getName());
                                            pushDataDTO.setType(i.getType());
                                            pushDataDTO.setMiningAreaId(i.getMiningAreaId());
                                            pushDataDTO.setProductLineId(i.getProductionLineId());
                                            pushDataDTO.setLocation(i.getLocation());
                                            pushDataDTO.setFactorDataDTO(factorDataDTO);
                                            // getFixData is passed only when getFixDataOpen is
                                            // true; otherwise the field is null.
                                            pushDataDTO.setFixData(i.getFixDataOpen() ? i.getFixData() : null);
                                            pushDataDTO.setInstrumentUnit(i.getInstrumentUnit());
                                            // Carries the relation's type, so messages for
                                            // different factors of one instrument can be told
                                            // apart.
                                            pushDataDTO.setFactorType(t.getType());
                                            if (CollUtil.isNotEmpty(objCodes) && objCodes.contains(i.getCode())) {
                                                pushDataDTO.setIfWarn(false);
                                            } else {
                                                pushDataDTO.setIfWarn(true);
                                            }
                                            Message<?> message = MessageBuilder.withPayload(pushDataDTO).setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build();
                                            // Sent asynchronously like the equipment push;
                                            // failures are only logged.
                                            rocketMqTemplate.asyncSend(instrumentRealDataTopic, message, new SendCallback() {
                                                @Override
                                                public void onSuccess(SendResult sendResult) {
                                                }

                                                @Override
                                                public void onException(Throwable e) {
                                                    log.error(e.getMessage());
                                                }
                                            });
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                    }
                });
            }
        } catch (Exception e) {
            log.error("Error happened when pull instrument's data,the error message is {} ", e.getMessage(), e);
        }
    }

    // 对配置了故障取反的设备，将故障点位的值取反
    private void dealFaultVal(Map<String, FactorDataDTO> dataMap, Set<String> equipCodes, String equipCode, Map<Integer, String> typeFactorMap) {
        // Acts only when the equipment is configured for inversion and has an ERROR-type relation.
        // For example, equipment E in equipCodes with ERROR -> F and a reading F = "True" ends up
        // with "False".
        if (equipCodes.contains(equipCode) && typeFactorMap.containsKey(EquipmentFactorTypeEnum.ERROR.getType())) {
            String factorCode = typeFactorMap.get(EquipmentFactorTypeEnum.ERROR.getType());
            // If the fault point has no reading, nothing changes.
            if (dataMap.containsKey(factorCode)) {
                // Only the exact strings True and False are swapped, and any other value is left
                // as is. A null value throws, and the caller's per-equipment catch logs it.
                if (dataMap.get(factorCode).getValue().equals("True")) {
                    dataMap.get(factorCode).setValue("False");
                } else if (dataMap.get(factorCode).getValue().equals("False")) {
                    dataMap.get(factorCode).setValue("True");
                }
            }
        }
    }
}
