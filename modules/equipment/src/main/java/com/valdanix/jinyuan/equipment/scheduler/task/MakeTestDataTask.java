/*
 * Generates random equipment running data and instrument readings and publishes them as JSON
 * messages over RocketMQ. For each equipment or instrument read from its service, one data message
 * goes to that type's topic and one warning record goes to the shared warning topic. Topic names
 * come from configuration. The two methods share no state apart from the injected services, the
 * topics and the date formatter, and do nothing when their list is empty.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSON;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataTest;
import com.valdanix.jinyuan.equipment.domain.RunningDataTest;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.RandomUtils;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

/**
 * @Description 模拟发送数据
 */
@Slf4j
@Component
public class MakeTestDataTask {

    @Resource
    private EquipmentService equipmentService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    /**
     * Destination for equipment running data.
     */
    @Value("${topic.equipment}")
    private String topic;

    /**
     * Shared destination for warning records from both methods.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * Destination for instrument readings.
     */
    @Value("${topic.instrument}")
    private String instrument;

    /**
     * Formats data times as text for warning records, for example 2 seconds past 14:05 becomes
     * "... 14:05:02"; the data payloads themselves keep a LocalDateTime.
     */
    private final static DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Sends one running data message and then one warning record for each equipment. The equipment
     * code and name are copied into the warning.
     */
    public void makeEquipmentRunningData() {
        log.info("开始制造设备测试用运行数据>>>");
        List<Equipment> equipmentList = equipmentService.list();
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            equipmentList.forEach(i -> {
                LocalDateTime now = LocalDateTime.now();
                RunningDataTest test = new RunningDataTest();
                // A new Random is made for each equipment; nextInt(3) picks action 0, 1 or 2 with
                // equal chance.
                Random rand = new Random();
                List<Integer> actionList = new ArrayList<>();
                actionList.add(0);
                actionList.add(1);
                actionList.add(2);
                int index = rand.nextInt(actionList.size());
                test.setCode(i.getCode());
                test.setAction(actionList.get(index));
                test.setDataTime(now);
                // The random value in [32, 35) is rounded through a three-decimal string, so
                // 33.45678 becomes "33.457" and then 33.457.
                test.setFrequency(Double.parseDouble(String.format("%.3f", RandomUtils.nextDouble(32, 35))));
                // 如果设备是阀门
                if (Objects.nonNull(i.getClassify()) && i.getClassify() == 1) {
                    // Valve opening is a random value in [0, 100) rounded to two decimals;
                    // equipment of other classes leaves it unset.
                    test.setValveDegree(Double.parseDouble(String.format("%.2f", RandomUtils.nextDouble(0, 100))));
                }
                MessageBuilder messageBuilder = MessageBuilder.withPayload(test);
                // The JSON content type header goes with the payload so it is sent as JSON.
                rocketMQTemplate.send(topic, messageBuilder.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                // When the random action matches the fault status type, the warning is status 1
                // with a fault description; every other action sends status 2 with no description.
                if (test.getAction().equals(EquipmentStatusEnum.FAULT.getType())) {
                    WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                    req.setSource(1);
                    req.setCode(i.getCode());
                    req.setName(i.getName());
                    req.setDataTime(DF.format(now));
                    req.setDescription("故障");
                    req.setStatus(1);
                    MessageBuilder mb = MessageBuilder.withPayload(req);
                    rocketMQTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                } else {
                    WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                    req.setSource(1);
                    req.setCode(i.getCode());
                    req.setName(i.getName());
                    // This branch formats a new clock reading rather than the time put on the
                    // running data, so the two times can differ slightly.
                    req.setDataTime(DF.format(LocalDateTime.now()));
                    req.setStatus(2);
                    MessageBuilder mb = MessageBuilder.withPayload(req);
                    rocketMQTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                }
            });
        }
    }

    /**
     * Sends one reading and one status 1 warning for each instrument, whatever value was
     * generated.
     */
    public void makeInstrumentTestData() {
        log.info("开始制造仪表测试用实时数据>>>");
        List<Instrument> instrumentList = instrumentService.list();
        if (CollectionUtil.isNotEmpty(instrumentList)) {
            instrumentList.forEach(i -> {
                LocalDateTime now = LocalDateTime.now();
                InstrumentDataTest test = new InstrumentDataTest();
                Map<String, Object> data = new HashMap<>();
                // The reading is random in [0, 100), rounded to two decimals, for example 47.318
                // becomes 47.32.
                test.setDataVal(Double.parseDouble(String.format("%.2f", RandomUtils.nextDouble(0, 100))));
                test.setCode(i.getCode());
                test.setDataTime(now);
                String content = JSON.toJSONString(data);
                log.info("仪表：" + i.getName() + "发送测试数据{}", content);
                MessageBuilder messageBuilder = MessageBuilder.withPayload(test);
                rocketMQTemplate.send(instrument, messageBuilder.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                // Source 2 separates instrument warnings from the equipment warnings, which use
                // source 1.
                req.setSource(2);
                req.setCode(i.getCode());
                req.setName(i.getName());
                req.setDataTime(DF.format(now));
                req.setStatus(1);
                // The description carries the generated value as text, for example "47.32".
                req.setDescription(test.getDataVal().toString());
                MessageBuilder mb = MessageBuilder.withPayload(req);
                rocketMQTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
            });
        }
    }
}
