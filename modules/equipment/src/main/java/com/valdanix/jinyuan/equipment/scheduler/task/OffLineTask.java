/*
 * Runs two jobs every five minutes that mark IoT equipment and instruments offline, either when
 * their real-time status row is missing or when its data time lies five or more minutes from now.
 * Rows already offline are skipped, so each device sends one JSON warning to the RocketMQ warn
 * topic per move into offline, and each job saves all its changed rows in one batch. For
 * equipment, each such move also closes the open running-state document in MongoDB at once and
 * queues a fresh offline document for a bulk insert after the loop. The changed equipment rows
 * then go to the task executor, which ends their unfinished commands.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.mongodb.bulk.BulkWriteResult;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.EndDirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.InstrumentStatusEnum;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentRealStatusService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.core.query.UpdateDefinition;
import org.springframework.data.util.Pair;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

@Slf4j
@Component
@EnableAsync
public class OffLineTask {
    @Resource
    private EquipmentService equipmentService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private RocketMQTemplate rocketMqtemplate;

    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;

    @Resource
    private InstrumentRealStatusService instrumentRealStatusService;

    @Resource
    private DirectRecordService directRecordService;

    @Resource
    private TaskService taskService;

    @Resource
    private MongoTemplate mongoTemplate;

    /**
     * Topic that both jobs send their offline warnings to, read from the topic.warn property.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * Executor that ends the commands of offline equipment, so the scheduled run does not wait for
     * that work.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * Formats the time carried in each warning message; the MongoDB time strings use Constants.DF
     * instead.
     */
    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Offline threshold in minutes, equal to the schedule interval, so a device that stops
     * reporting is flagged at the first run at least five minutes after its last data, which is
     * within ten minutes.
     */
    private static final Long OFFLINE_TIME = 5L;

    /**
     * 每5分钟执行
     */
    @Scheduled(cron = "0 */5 * * * ?")
    public void equipmentOffLine() {
        // Only enabled IoT equipment is checked; an empty result skips the whole job, including
        // the status save and all MongoDB writes.
        List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                .eq(Equipment::getEnable, CommonJudgeEnum.YES.getType())
                .eq(Equipment::getIsIot, Boolean.TRUE));
        List<RunningRecordData> addList = new ArrayList<>();
        List<Pair<Query, UpdateDefinition>> updateList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(equipmentList)) {
            log.info("设备离线判断开始>>>");
            List<EquipmentRealStatus> statusSaveList = new ArrayList<>();
            Map<String, EquipmentRealStatus> dataMap = new HashMap<>(16);
            List<EquipmentRealStatus> equipmentRealStatuses = equipmentRealStatusService.list();
            if (CollUtil.isNotEmpty(equipmentRealStatuses)) {
                // Indexes every status row by code; when two rows share a code, the later one in
                // the list wins, and that object is the one changed and saved.
                dataMap
                        .putAll(equipmentRealStatuses.stream()
                                .collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2)));
            }
            equipmentList.forEach(e -> {
                boolean flag = false;
                LocalDateTime now = LocalDateTime.now();
                // Equipment with no status row is treated as offline at once, which also covers
                // newly added equipment.
                if (!dataMap.isEmpty() && dataMap.containsKey(e.getCode())) {
                    EquipmentRealStatus realStatus = dataMap.get(e.getCode());
                    if (!realStatus.getStatus()
                            .equals(EquipmentStatusEnum.OFFLINE.getType())) {
                        Duration duration = Duration.between(realStatus.getDataTime(), LocalDateTime.now());
                        // toMinutes truncates, and abs makes a future data time count too: data at
                        // 10:00 checked at 10:04:59 gives 4, so it stays online; at 10:05:00 it
                        // gives 5, so it goes offline; a data time of 10:07 checked at 10:00 gives
                        // -7, abs 7, so it goes offline.
                        if (Math.abs(duration.toMinutes()) >= OFFLINE_TIME) {
                            realStatus.setStatus(EquipmentStatusEnum.OFFLINE.getType());
                            // The row taken from the map is changed in place and its data time is
                            // reset to the moment it went offline, so the batch save updates the
                            // existing row.
                            realStatus.setDataTime(now);
                            realStatus.setUpdateTime(now);
                            statusSaveList.add(realStatus);
                            flag = true;
                            // 将原先运行中的记录结束并记录到表中，同时开启一条新的离线记录
                            loadMongoUpdData(e.getCode(), now, addList);
                        }
                    }
                } else {
                    // No MongoDB record is closed here, because the equipment has no earlier state
                    // to end; only a new offline running record is queued.
                    EquipmentRealStatus realStatus = new EquipmentRealStatus();
                    realStatus.setCode(e.getCode());
                    realStatus.setDataTime(LocalDateTime.now());
                    realStatus.setStatus(EquipmentStatusEnum.OFFLINE.getType());
                    flag = true;
                    statusSaveList.add(realStatus);
                    loadMongoData(e.getCode(), addList);
                }
                // One warning goes out for each equipment that went offline in this run; the
                // instrument job sends the same fields but with offline type 2 instead of 1.
                if (flag) {
                    WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                    req.setSource(3);
                    req.setCode(e.getCode());
                    req.setName(e.getName());
                    req.setDataTime(DF.format(now));
                    req.setDescription("离线");
                    req.setStatus(1);
                    req.setOfflineType(1);
                    MessageBuilder<?> mb = MessageBuilder.withPayload(req);
                    // A send failure throws out of the forEach, which skips the remaining
                    // equipment as well as the batch save and the MongoDB inserts after the loop.
                    rocketMqtemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                }
            });
            // The rows are saved before the executor starts, so command ending runs after the
            // offline state is stored; the list holds both newly created rows and rows that just
            // turned offline.
            if (CollUtil.isNotEmpty(statusSaveList)) {
                equipmentRealStatusService.saveOrUpdateBatch(statusSaveList);
                // 将离线设备正在运行的指令结束掉
                executor.execute(() -> dealRule(statusSaveList));
            }
            if (CollUtil.isNotEmpty(updateList)) {
                BulkOperations updOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record");
                updOperations.updateMulti(updateList);
                BulkWriteResult result = updOperations.execute();
                log.info("更新{}", result.getUpserts());
            }
            // New offline documents are inserted only after the loop, so the close step, which
            // runs for each equipment during the loop, never matches a document created in the
            // same run.
            if (CollUtil.isNotEmpty(addList)) {
                BulkOperations addOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record");
                addOperations.insert(addList);
                BulkWriteResult result = addOperations.execute();
                log.info("新增{}", result.getInsertedCount());
            }
        }
    }

    /**
     * 每5分钟执行
     */
    @Scheduled(cron = "0 */5 * * * ?")
    public void instrumentOffLine() {
        log.info("仪表离线判断开始>>>");
        // Only instruments with a device code are checked, but they are matched to status rows by
        // their own code, not by the device code.
        List<Instrument> instrumentList = instrumentService.list(Wrappers.<Instrument>lambdaQuery().isNotNull(Instrument::getDeviceCode));
        List<InstrumentRealStatus> statusSaveList = new ArrayList<>();
        if (CollectionUtil.isNotEmpty(instrumentList)) {
            Map<String, InstrumentRealStatus> dataMap = new HashMap<>(16);
            List<InstrumentRealStatus> equipmentRealStatuses = instrumentRealStatusService.list();
            if (CollUtil.isNotEmpty(equipmentRealStatuses)) {
                dataMap
                        .putAll(equipmentRealStatuses.stream()
                                .collect(Collectors.toMap(InstrumentRealStatus::getCode, Function.identity(), (e1, e2) -> e2)));
            }
            instrumentList.forEach(i -> {
                boolean flag = false;
                LocalDateTime now = LocalDateTime.now();
                if (!dataMap.isEmpty() && dataMap.containsKey(i.getCode())) {
                    InstrumentRealStatus realStatus = dataMap.get(i.getCode());
                    if (!realStatus.getStatus()
                            .equals(InstrumentStatusEnum.OFFLINE.getType())) {
                        Duration duration = Duration.between(realStatus.getDataTime(), LocalDateTime.now());
                        // Uses the same truncated, absolute five-minute test as the equipment job;
                        // unlike there, the update time is not set and no MongoDB record is
                        // written.
                        if (Math.abs(duration.toMinutes()) >= OFFLINE_TIME) {
                            realStatus.setStatus(InstrumentStatusEnum.OFFLINE.getType());
                            realStatus.setDataTime(LocalDateTime.now());
                            statusSaveList.add(realStatus);
                            flag = true;
                        }
                    }
                } else {
                    InstrumentRealStatus realStatus = new InstrumentRealStatus();
                    realStatus.setCode(i.getCode());
                    realStatus.setDataTime(LocalDateTime.now());
                    realStatus.setStatus(InstrumentStatusEnum.OFFLINE.getType());
                    flag = true;
                    statusSaveList.add(realStatus);
                }
                if (flag) {
                    WarningReceiveRecordReq req = new WarningReceiveRecordReq();
                    req.setSource(3);
                    req.setCode(i.getCode());
                    req.setName(i.getName());
                    req.setDataTime(DF.format(now));
                    req.setDescription("离线");
                    req.setStatus(1);
                    req.setOfflineType(2);
                    MessageBuilder<?> mb = MessageBuilder.withPayload(req);
                    log.info(req.getName() + req.getDataTime() + "发生离线预警");
                    rocketMqtemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
                    log.info(req.getName() + req.getDataTime() + "发送离线预警消息成功");
                }
            });
            if (CollUtil.isNotEmpty(statusSaveList)) {
                // Runs only when at least one instrument changed; this job has no command-ending
                // step after the save.
                instrumentRealStatusService.saveOrUpdateBatch(statusSaveList);
            }
        }
    }

    /**
     * Runs on the task executor thread, so its exceptions do not propagate to the scheduled run.
     * It ends every direct record for the given equipment codes whose execute status is anything
     * other than executed, passing the offline end scene to the task service.
     */
    private void dealRule(List<EquipmentRealStatus> updateRealStatusList) {
        log.info("开始设备离线自动结束正在运行的指令");
        // The caller only passes a non-empty list, so the in condition always has at least one
        // code.
        List<String> equipmentCodes = updateRealStatusList.stream().map(EquipmentRealStatus::getCode).collect(Collectors.toList());
        List<DirectRecord> list = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery().in(DirectRecord::getEquipmentCode, equipmentCodes)
                .ne(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTED.getType()));
        if (CollectionUtil.isNotEmpty(list)) {
            taskService.endDirectors(list, EndDirectSceneEnum.OFFLINE.getType());
        }
        log.info("完成设备离线自动结束正在运行的指令");
    }


    /**
     * Builds a new running-state document with offline status, whose create and start times are
     * both formatted with Constants.DF. It never sets an end time, and the end time is the field
     * the close step in loadMongoUpdData filters on.
     */
    private void loadMongoData(String code, List<RunningRecordData> addList) {
        RunningRecordData data = new RunningRecordData();
        data.setCode(code);
        data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
        data.setStartTime(Constants.DF.format(LocalDateTime.now()));
        data.setStatus(EquipmentStatusEnum.OFFLINE.getType());
        addList.add(data);
    }

    private void loadMongoUpdData(String code, LocalDateTime now, List<RunningRecordData> addList) {
        // Selects the open record of this code: same code and a null end time, which in MongoDB
        // also matches a missing field.
        Query query = new Query();
        query.addCriteria(Criteria.where("code")
                .is(code));
        query.addCriteria(Criteria.where("endTime")
                .is(null));
        Update update = new Update();
        update.set("endTime", Constants.DF.format(now));
        // findOne and updateFirst take the first match of the same query, so when several open
        // records exist, only one is closed per run.
        RunningRecordData recordData = mongoTemplate.findOne(query, RunningRecordData.class, "equipment_running_record");
        if (Objects.nonNull(recordData)) {
            // The duration is in whole seconds, for example a start of 10:00:00 and a now of
            // 10:07:30 give 450; the start time is parsed with Constants.DF, so it must have been
            // written in that format, as loadMongoData does.
            update.set("duration",
                    ChronoUnit.SECONDS.between(LocalDateTime.parse(recordData.getStartTime(), Constants.DF), now));
            mongoTemplate.updateFirst(query, update, RunningRecordData.class);
        }
        // A new offline record is queued whether or not an open record was found, so the equipment
        // always gets a current offline state.
        loadMongoData(code, addList);
    }
}
