/*
 * Consumes equipment readings pushed on a RocketMQ topic, derives a running, stopped or fault
 * status from the device's factor values, and republishes the result. onMessage walks
 * typeFactorMap, whose values are keys into factorDataMap, and collects switch, fault,
 * remote-signal, frequency, valve and current readings plus a timestamp. It then picks a status,
 * fills an EquipmentRunningData and, only for enabled equipment, sends it asynchronously to the
 * equipment topic. When that send succeeds, the status is fault and the input has warnings
 * enabled, sendWarnData publishes a warning record to the warn topic.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.plcData.EquipmentPushDataDTO;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRunningData;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.WarningSourceEnum;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.client.producer.SendCallback;
import org.apache.rocketmq.client.producer.SendResult;
import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

/**
 * Listens on the real-data topic under its own consumer group; the template and both outgoing
 * topic names are injected from configuration.
 */
@Slf4j
@Component
@RocketMQMessageListener(
        consumerGroup = "DEAL_REAL_RUNNING_DATA_GROUP",
        topic = "JINYUAN_EQUIPMENT_REAL_DATA")
public class ConsumeRunningRealData implements RocketMQListener<EquipmentPushDataDTO> {

    @Resource
    private RocketMQTemplate rocketMqTemplate;

    @Value("${topic.equipment}")
    private String equipmentTopic;

    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * Valve-opening threshold for equipment without a switch factor; the comparison is strict, so
     * 0.1 counts as stopped and 0.15 as running.
     */
    private final static double VALVE_DEGREE = 0.1;

    @Override
    public void onMessage(EquipmentPushDataDTO dto) {
        // A message with a blank code is dropped without any log entry.
        if (StringUtils.isNotBlank(dto.getCode())) {
            boolean flag = false;
            //组装daTO
            EquipmentRunningData data = new EquipmentRunningData();
            // The one-element arrays below exist because the lambda can only capture effectively
            // final locals, so values found inside it are carried out through slot 0.
            Map<String, FactorDataDTO> factorDataMap = dto.getFactorDataMap();
            //是否支持遥控
            Integer[] openVal = {null};
            //故障状态
            Integer[] errorVal = {null};
            //启动状态 远程信号
            Integer[] remoteSignalVal = {null};
            //风机频率
            Double[] frequency = {null};
            //阀位开度、电动蝶阀开度
            Double[] valveDegree = {null};
            //电流
            Double[] electricCurrent = {null};
            // action is only assigned outside the lambda, so it can stay a plain local; it stays
            // null only when no status can be chosen.
            Integer action = null;
            // Holds the time of the last factor processed, whatever its type, so with several
            // factors the map's iteration order decides which time is kept.
            Long[] timeStamp = {null};
            try {
                dto.getTypeFactorMap().forEach((k, v) -> {
                    // Each entry has its own try, so one unparseable value is logged and the
                    // remaining factors are still read; a failing entry leaves timeStamp
                    // unchanged.
                    try {
                        // Factor types with no reading or a blank value are skipped and do not
                        // touch the timestamp.
                        if (!factorDataMap.containsKey(v)) return;

                        FactorDataDTO factorData = factorDataMap.get(v);
                        if (StringUtils.isBlank(factorData.getValue())) return;

                        // Switch, fault and remote-signal values go through getVal and the numeric
                        // readings through parseVal; a type matching none of these six still sets
                        // the timestamp below.
                        if (k.equals(EquipmentFactorTypeEnum.OPEN.getType())) {
                            EquipmentFactorTypeEnum.getVal(factorData.getValue(), openVal);
                        } else if (k.equals(EquipmentFactorTypeEnum.ERROR.getType())) {
                            EquipmentFactorTypeEnum.getVal(factorData.getValue(), errorVal);
                        } else if (k.equals(EquipmentFactorTypeEnum.REMOTE_SIGNAL.getType())) {
                            EquipmentFactorTypeEnum.getVal(factorData.getValue(), remoteSignalVal);
                        } else if (k.equals(EquipmentFactorTypeEnum.FREQUENCY.getType())) {
                            EquipmentFactorTypeEnum.parseVal(factorData.getValue(), frequency);
                        } else if (k.equals(EquipmentFactorTypeEnum.VALVE_DEGREE.getType())) {
                            EquipmentFactorTypeEnum.parseVal(factorData.getValue(), valveDegree);
                        } else if (k.equals(EquipmentFactorTypeEnum.ELECTRIC_CURRENT.getType())) {
                            EquipmentFactorTypeEnum.parseVal(factorData.getValue(), electricCurrent);
                        }

                        //时间戳
                        timeStamp[0] = factorData.getTime();
                    } catch (Exception e1) {
                        log.error(e1.getMessage(), e1);
                    }
                });

                //根据因子判断当前设备的状态
                if (Objects.nonNull(openVal[0])) {
                    // A fault wins over the switch value: error YES gives FAULT, and the switch
                    // value only sets startStopStatus, e.g. open YES with error YES gives FAULT
                    // with a RUNNING start-stop status.
                    if (Objects.nonNull(errorVal[0]) && errorVal[0].equals(CommonJudgeEnum.YES.getType())) {
                        action = EquipmentStatusEnum.FAULT.getType();
                        if (openVal[0].equals(CommonJudgeEnum.YES.getType())) {
                            data.setStartStopStatus(EquipmentStatusEnum.RUNNING.getType());
                        } else if (openVal[0].equals(CommonJudgeEnum.NO.getType())) {
                            data.setStartStopStatus(EquipmentStatusEnum.STOP.getType());
                        }
                    } else if (openVal[0].equals(CommonJudgeEnum.YES.getType())) {
                        // With no fault, an open value that is neither YES nor NO leaves action
                        // null and leads to the error log below instead of a message.
                        action = EquipmentStatusEnum.RUNNING.getType();
                    } else if (openVal[0].equals(CommonJudgeEnum.NO.getType())) {
                        action = EquipmentStatusEnum.STOP.getType();
                    }
                }
                //不支持遥控的设备
                else {
                    //阀位 电动 阀门 阀位开度、电动蝶阀开度,不能说明不通水
                    if (Objects.nonNull(valveDegree[0]) && valveDegree[0] > VALVE_DEGREE) {
                        // Without a switch factor the valve opening decides, and a missing valve
                        // reading counts as stopped, so this branch always yields a status.
                        action = EquipmentStatusEnum.RUNNING.getType();
                    } else {
                        action = EquipmentStatusEnum.STOP.getType();
                    }
                }
                if (Objects.nonNull(action)) {
                    data.setName(dto.getName());
                    data.setCode(dto.getCode());
                    data.setStatus(action);
                    data.setEnable(dto.getEnable());
                    // At least one factor must have supplied its time; if none did, unboxing the
                    // null Long throws, the outer catch logs it and nothing is sent. Epoch
                    // milliseconds are converted in the server's default zone.
                    data.setDataTime(LocalDateTime.ofInstant(Instant.ofEpochMilli(timeStamp[0]), ZoneId.systemDefault()));
                    data.setFrequency(frequency[0]);
                    data.setValveDegree(valveDegree[0]);
                    data.setElectricCurrent(electricCurrent[0]);
                    data.setRemoteSignal(remoteSignalVal[0]);
                    // Only equipment whose enable flag is YES is published; for any other value
                    // the built record is discarded.
                    if (dto.getEnable().equals(CommonJudgeEnum.YES.getType())) {
                        flag = true;
                    }
                    if (flag) {
                        MessageBuilder<?> messageBuilder = MessageBuilder.withPayload(data);
                        // asyncSend returns at once and the callback runs later, so a warning is
                        // raised only after the running-status message was accepted; a failed send
                        // is just logged and no warning follows.
                        rocketMqTemplate.asyncSend(equipmentTopic, messageBuilder.build(), new SendCallback() {
                            @Override
                            public void onSuccess(SendResult sendResult) {
                                // Warns only when the status is FAULT and the pushed data has
                                // warnings switched on.
                                if(data.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) && dto.getIfWarn()){
                                    //添加报警
                                    sendWarnData(data);
                                }
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                log.error(throwable.getMessage(), throwable);
                            }
                        });
                    }
                } else {
                    // Reached only when a switch value was present but was neither YES nor NO,
                    // with no fault.
                    log.error(String.format("未获取到设备编码为%s，名称为%s的运行状态", dto.getCode(), dto.getName()));
                }
            } catch (Exception e) {
                // Catches failures outside the per-factor try, such as a missing timestamp or
                // enable flag; since nothing is rethrown, onMessage returns normally for this
                // message.
                log.error("equipment name {},equipment code {}, typeFactorMap {} happened error.the error msg is {}",
                        dto.getName(), dto.getCode(), dto.getTypeFactorMap(), e);
            }
        }
    }

    /**
     * 添加设备故障报警
     */
    private void sendWarnData(EquipmentRunningData data) {
        // 添加报警
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        // Builds an active warning with the fault description and sends it synchronously with a
        // JSON content type, so the send-callback thread waits for this send.
        req.setSource(WarningSourceEnum.EQUIPMENT.getType());
        req.setCode(data.getCode());
        req.setName(data.getName());
        req.setDescription(EquipmentStatusEnum.FAULT.getName());
        req.setStatus(CommonJudgeEnum.YES.getType());
        // The data time travels as text formatted by Constants.DF, not as a date value.
        req.setDataTime(Constants.DF.format(data.getDataTime()));

        MessageBuilder<?> messageBuilder = MessageBuilder.withPayload(req);
        rocketMqTemplate.send(warnTopic, messageBuilder
                .setHeader("contentType", MimeTypeUtils.APPLICATION_JSON)
                .build());
    }
}
