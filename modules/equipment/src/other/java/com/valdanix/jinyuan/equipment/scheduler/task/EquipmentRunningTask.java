/*
 * Consumes batches of equipment readings from a RocketMQ topic and keeps three stores in step with
 * the newest reading per equipment: the real-time status table, the per-status duration table and
 * the running-record history in the MongoDB collection equipment_running_record. onMessage hands
 * the list to receiveData, which builds every change in memory from full table loads and then
 * writes the Mongo updates, the Mongo inserts, the real statuses and the durations, in that order.
 * Equipment whose status changed is passed on the executor to dealRule. dealRule loads the
 * executing directives and their lots, rules and settings for dealDirectData, which judges each
 * directive through loadData and loadChildData, saves logs and directive changes, then calls the
 * task service with the updated per-lot results.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.mongodb.bulk.BulkWriteResult;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRunningData;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteConsequenceEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;
import com.valdanix.jinyuan.equipment.service.EquipmentManageService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.IterableUtils;
import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.util.Pair;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

@Component
@RocketMQMessageListener(consumerGroup = "DEAL_RUNNING_DATA_GROUP",
        topic = "JINYUAN_EQUIPMENT_RUNNING")
public class EquipmentRunningTask implements RocketMQListener<Map<String, List<EquipmentRunningData>>> {
    private static final Logger log = LoggerFactory.getLogger(EquipmentRunningTask.class);

    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;

    @Resource
    private EquipmentDurationService equipmentDurationService;

    @Resource
    private DirectRecordService directRecordService;

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private DirectAbnormalLogService directAbnormalLogService;

    @Resource
    private ControlRuleService controlRuleService;

    @Resource
    private AutoRuleSettingService autoRuleSettingService;

    @Resource
    private RocketMQTemplate rocketMqTemplate;

    @Resource
    private TaskService taskService;

    @Resource
    private RuleRecordService ruleRecordService;

    @Resource
    private EquipmentManageService equipmentManageService;

    /**
     * Topic that receives the offline-release warning built in relieveOfflineWarn.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * Runs dealRule off the listener thread, so directive checks do not delay message consumption.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;


    @Override
    public void onMessage(Map<String, List<EquipmentRunningData>> data) {
        // Only the "mesData" entry is read and other keys are ignored; a missing entry gives null,
        // which receiveData treats like an empty list and does nothing.
        receiveData(data.get("mesData"));
    }

    /**
     * Nothing is written while the readings are walked: Mongo updates and inserts, real-status
     * saves, duration saves and the changed-status list are collected first, then flushed in a
     * fixed order after the loop.
     */
    public void receiveData(List<EquipmentRunningData> dataList) {
        if (CollectionUtil.isNotEmpty(dataList)) {
            Map<String, EquipmentRealStatus> realStatusMap = new HashMap<>(16);
            Map<String, List<EquipmentDuration>> equipmentDurationMap = new HashMap<>(16);
            List<Pair<Query, Update>> updateList = new ArrayList<>();
            List<RunningRecordData> addList = new ArrayList<>();
            List<EquipmentRealStatus> updateRealList = new ArrayList<>();
            List<EquipmentDuration> equipmentDurationList = new ArrayList<>();
            List<EquipmentRealStatus> updateRealStatusList = new ArrayList<>();
            // Created up front but executed only if at least one open record has to be closed.
            BulkOperations updOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record");
            // Readings are grouped by equipment code, so each code is handled once per message.
            Map<String, List<EquipmentRunningData>> dataMap = dataList.stream().collect(Collectors.groupingBy(EquipmentRunningData::getCode));
            List<EquipmentRealStatus> realList = equipmentRealStatusService.list();
            if (CollectionUtil.isNotEmpty(realList)) {
                // Every stored real status is loaded; if two rows share a code, the later one
                // wins.
                realStatusMap.putAll(realList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2)));
            }
            List<EquipmentDuration> equipmentDurations = equipmentDurationService.list();
            if (CollectionUtil.isNotEmpty(equipmentDurations)) {
                // Durations are keyed by code and status joined with an underscore, so each code
                // has one entry per status it has been seen in.
                equipmentDurationMap.putAll(equipmentDurations.stream().collect(Collectors.groupingBy(i -> i.getCode() + "_" + i.getStatus())));
            }
            dataMap.forEach((k, v) -> {
                // Only the first reading in each code's group is used; any further readings for
                // the same code in this message are dropped.
                EquipmentRunningData newData = IterableUtils.first(v);
                if (!realStatusMap.isEmpty() && realStatusMap.containsKey(k)) {
                    EquipmentRealStatus real = realStatusMap.get(k);
                    // 判断设备是否断线，如果有，进行恢复
                    if (real.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType()) &&
                            real.getDataTime().isBefore(newData.getDataTime())) {
                        // The offline release goes out whenever the stored status is offline and
                        // this reading is newer, regardless of whether the status itself changes
                        // below.
                        relieveOfflineWarn(newData);
                    }
                    //  判断数据时间是否是最后更新的,并把数据时间更新为最新
                    if (newData.getDataTime().isAfter(real.getDataTime())) {
                        //  判断当前状态与实时状态是否相同，如果不相同，则修改实时状态并对原历史数据进行更新,插入新的历史数据
                        // 如果相同，只更新实时状态的数据时间
                        if (!newData.getAction().equals(real.getStatus())) {
                            // loadMongoData must run before loadRealData: it reads real's previous
                            // dataTime to compute the closed record's duration, and loadRealData
                            // then overwrites that time.
                            loadMongoData(updateList, addList, newData, real);
                            loadRealData(updateRealList, real, newData);
                            // The same instance is also in updateRealList, so dealRule sees the
                            // status exactly as it is saved.
                            updateRealStatusList.add(real);
                        } else {
                            // Same status with a newer time only advances the timestamps, so the
                            // open Mongo record stays open.
                            real.setUpdateTime(LocalDateTime.now());
                            real.setDataTime(newData.getDataTime());
                            updateRealList.add(real);
                        }
                    }
                } else {
                    // 不存在状态，新增设备最新状态,并生成新的mongoDB记录
                    EquipmentRealStatus real = new EquipmentRealStatus();
                    // An equipment code seen for the first time gets a new status row and an open
                    // Mongo record, with no record to close.
                    loadRealData(updateRealList, real, newData);
                    loadAddMongoData(addList, newData);
                }
                // 在duration数据中匹配设备的状态，如果存在则修改持续时间，如果不存在则插入
                if (!equipmentDurationMap.isEmpty() && equipmentDurationMap.containsKey(newData.getCode() + "_" + newData.getAction())) {
                    // If several stored rows share the key, only the first is updated.
                    EquipmentDuration duration = equipmentDurationMap.get(newData.getCode() + "_" + newData.getAction()).get(0);
                    loadDurationData(equipmentDurationList, newData, duration, OperateEnum.UPDATE.getType());
                } else {
                    EquipmentDuration duration = new EquipmentDuration();
                    // A status not yet tracked for this code starts a new row at zero seconds.
                    loadDurationData(equipmentDurationList, newData, duration, OperateEnum.ADD.getType());
                }
            });
            // Updates run before inserts because the update query matches records with a null
            // endTime; new records carry no endTime, so running the inserts first would let the
            // update close them as well.
            if (CollectionUtil.isNotEmpty(updateList)) {
                updOperations.updateMulti(updateList);
                BulkWriteResult result = updOperations.execute();
                log.info("更新{}", result.getUpserts());
            }
            if (CollectionUtil.isNotEmpty(addList)) {
                BulkOperations addOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record");
                addOperations.insert(addList);
                BulkWriteResult result = addOperations.execute();
                log.info("新增{}", result.getInsertedCount());
            }
            if (CollectionUtil.isNotEmpty(updateRealList)) {
                equipmentRealStatusService.saveOrUpdateBatch(updateRealList);
            }
            if (CollectionUtil.isNotEmpty(equipmentDurationList)) {
                equipmentDurationService.saveOrUpdateBatch(equipmentDurationList);
            }
            if (CollectionUtil.isNotEmpty(updateRealStatusList)) {
                // Runs only when some equipment changed status; the list is not touched again on
                // this thread after it is handed over.
                executor.execute(() -> dealRule(updateRealStatusList));
            }
        }
    }

    /**
     * Only directives still executing on the changed equipment are judged. Their lots are then
     * loaded in full so that sibling directives and per-lot results are available. Nothing further
     * happens unless at least one control rule and at least one auto rule setting are found.
     */
    public void dealRule(List<EquipmentRealStatus> updateRealStatusList) {
        // 根据变化的设备设备状态，判断是否执行、修改执行指令
        List<String> equipmentCodes = updateRealStatusList.stream().map(EquipmentRealStatus::getCode).collect(Collectors.toList());
        Map<String, EquipmentRealStatus> realStatusMap = updateRealStatusList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2));
        List<DirectRecord> list = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                .in(DirectRecord::getEquipmentCode, equipmentCodes)
                .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType()));
        if (CollectionUtil.isNotEmpty(list)) {
            Map<String, List<DirectRecord>> allDirectMap = new HashMap<>(16);
            // Blank lot numbers are dropped, so directives without a lot contribute no siblings or
            // results.
            Set<String> lotNos = list.stream().map(DirectRecord::getLotNo).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
            Set<Long> controlRuleIds = list.stream().map(DirectRecord::getControlRuleId).collect(Collectors.toSet());
            Set<Long> autoRuleSettings = list.stream().map(DirectRecord::getAutoRuleSettingId).collect(Collectors.toSet());
            Map<String, RuleRecord> ruleRecordMap = new HashMap<>(16);
            // Maps lot number to control rule id to execute result. loadData and loadChildData
            // change it, and it is passed on to updateConsequence.
            Map<String, Map<Long, Integer>> resultMap = new HashMap<>(16);
            List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                    .in(DirectRecord::getLotNo, lotNos));
            if (CollectionUtil.isNotEmpty(recordList)) {
                allDirectMap.putAll(recordList.stream().collect(Collectors.groupingBy(DirectRecord::getLotNo)));
                allDirectMap.forEach((k, v) -> {
                    Map<Long, Integer> res = new HashMap<>(16);
                    // If two directives in a lot share a control rule id, the one listed later
                    // sets the result.
                    v.forEach(i -> res.put(i.getControlRuleId(), i.getExecuteResult()));
                    resultMap.put(k, res);
                });
            }
            List<RuleRecord> ruleRecordList = ruleRecordService.list(Wrappers.<RuleRecord>lambdaQuery()
                    .eq(RuleRecord::getOverallStatus, ExecuteStatusEnum.EXECUTING.getType()));
            if (CollectionUtil.isNotEmpty(ruleRecordList)) {
                // Only lots whose overall status is executing are kept; dealDirectData skips
                // directives whose lot is not in this map.
                ruleRecordMap.putAll(ruleRecordList.stream().collect(Collectors.toMap(RuleRecord::getLotNo, Function.identity(), (e1, e2) -> e2)));
            }
            List<ControlRule> allControlRuleList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                    .in(ControlRule::getId, controlRuleIds));
            if (CollectionUtil.isNotEmpty(allControlRuleList)) {
                Map<Long, ControlRule> ruleMap = allControlRuleList.stream().collect(Collectors.toMap(ControlRule::getId, Function.identity()));
                List<AutoRuleSetting> settingList = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery()
                        .in(AutoRuleSetting::getId, autoRuleSettings));
                if (CollectionUtil.isNotEmpty(settingList)) {
                    Map<Long, AutoRuleSetting> settingMap = settingList.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity()));
                    // 处理下发的数据
                    dealDirectData(list, realStatusMap, ruleMap, settingMap, allDirectMap, ruleRecordMap, resultMap);
                }
            }

        }
    }

    /**
     * Compares each executing directive with the changed status of its equipment. An open
     * directive succeeds only if the equipment is running, a closed directive only if it stopped,
     * and a degree directive only if the valve degree matches. Any other action keeps flag true
     * and counts as success. Directives without a loaded rule, or whose lot is not executing, are
     * skipped. Logs and directive changes are saved in batches, and updateConsequence is called
     * even when nothing changed.
     */
    public void dealDirectData(List<DirectRecord> list,
                               Map<String, EquipmentRealStatus> realStatusMap,
                               Map<Long, ControlRule> ruleMap,
                               Map<Long, AutoRuleSetting> settingMap,
                               Map<String, List<DirectRecord>> allDirectMap,
                               Map<String, RuleRecord> ruleRecordMap,
                               Map<String, Map<Long, Integer>> resultMap) {
        List<DirectRecord> updateList = new ArrayList<>();
        List<DirectAbnormalLog> logList = new ArrayList<>();
        for (DirectRecord directRecord : list) {
            //  判断动作是否与最新状态一致
            boolean flag = true;
            boolean ifSet = false;
            // Stays 0 when the directive's setting was not loaded, so neither filter-press branch
            // applies.
            int controlScene = 0;
            if (!ruleMap.isEmpty() && ruleMap.containsKey(directRecord.getControlRuleId())) {
                ControlRule rule = ruleMap.get(directRecord.getControlRuleId());
                // Every directive in the list belongs to equipment from the changed-status list,
                // so this lookup finds an entry.
                EquipmentRealStatus status = realStatusMap.get(directRecord.getEquipmentCode());
                if (!settingMap.isEmpty() && settingMap.containsKey(directRecord.getAutoRuleSettingId())) {
                    ifSet = true;
                    controlScene = settingMap.get(directRecord.getAutoRuleSettingId()).getControlScene();
                }
                if (ruleRecordMap.containsKey(directRecord.getLotNo())) {
                    RuleRecord ruleRecord = ruleRecordMap.get(directRecord.getLotNo());
                    // Holds every other directive in the lot, whatever its status; loadData fails
                    // all of them if this is the failing main rule.
                    List<DirectRecord> childList = allDirectMap.get(directRecord.getLotNo()).stream()
                            .filter(e -> !e.getId().equals(directRecord.getId())).collect(Collectors.toList());
                    // 首先判断动作，再判断状态，如果动作与状态不匹配，表示执行错误，直接修改为失败
                    if (directRecord.getExecuteAction().equals(DirectSignEnum.OPEN.getType())) {
                        //   当执行开阀门指令后，实时状态不是运行中，设置子规则执行失败
                        if (!status.getStatus().equals(EquipmentStatusEnum.RUNNING.getType())) {
                            flag = false;
                        } else {
                            // 如果当前记录为开阀门且属于压滤机场景，则需要对当前任务增加结束触发器
                            if (ifSet && controlScene == ControlSceneEnum.FILTER_PRESS.getType() && rule.getOpenDuration() != null) {
                                // For the filter-press scene, a successful open schedules an end
                                // trigger openDuration minutes from now; for example, an
                                // openDuration of 30 at 09:00 gives a trigger at 09:30.
                                taskService.createEndTrigger(directRecord.getControlRuleId(),
                                        LocalDateTime.now().plusMinutes(ruleMap.get(directRecord.getControlRuleId()).getOpenDuration()), directRecord.getLotNo());
                            }
                        }
                    } else if (directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())) {
                        //  当执行关阀门指令后，实时状态不是停止，设置子规则执行失败,并推送子规则
                        if (!status.getStatus().equals(EquipmentStatusEnum.STOP.getType())) {
                            flag = false;
                        } else {
                            //  当执行关阀门操作且该规则为批次主规则时,推送子规则；其他情况直接成功，再更新批次的总状态
                            if (directRecord.getControlRuleId().equals(ruleRecord.getMainControlRuleId())) {
                                // Only the lot's directives still waiting are pushed, and only
                                // when the main rule's close succeeds; they are added to the save
                                // list with executing status.
                                List<DirectRecord> childDirectList = allDirectMap.get(directRecord.getLotNo()).stream()
                                        .filter(e -> e.getExecuteStatus().equals(ExecuteStatusEnum.WAIT.getType()) && !e.getId().equals(directRecord.getId())).collect(Collectors.toList());
                                if (CollectionUtil.isNotEmpty(childDirectList)) {
                                    dealChildRuleData(childDirectList);
                                    updateList.addAll(childDirectList);
                                }
                            }
                        }
                    } else if (directRecord.getExecuteAction().equals(DirectSignEnum.DEGREE.getType())) {
                        //  如果执行指令的计划开度与实时开度不同，则设置为失败
                        if (!status.getValveDegree().equals(directRecord.getValveDegree())) {
                            flag = false;
                        }
                    }
                    // Called for every directive that reached the lot check, succeeded or failed,
                    // so each one ends as executed.
                    loadData(flag, directRecord, resultMap, status.getStatus(), ruleRecord.getMainControlRuleId(), logList, updateList, childList, controlScene);
                }
            }
        }
        if (CollectionUtil.isNotEmpty(logList)) {
            directAbnormalLogService.saveBatch(logList);
        }
        if (CollectionUtil.isNotEmpty(updateList)) {
            directRecordService.saveOrUpdateBatch(updateList);
        }
        taskService.updateConsequence(ruleRecordMap, allDirectMap, resultMap, settingMap);
    }

    /**
     * Marks the directive executed with a yes or no result and always adds it to updateList. On
     * success, resultMap changes only for a filter-press close. On failure, an abnormal log naming
     * the equipment's current status is added, the lot result becomes no, and a failing main rule
     * fails all of its siblings.
     */
    public void loadData(boolean flag, DirectRecord directRecord,
                         Map<String, Map<Long, Integer>> resultMap, Integer status,
                         Long maintainControlRuleId,
                         List<DirectAbnormalLog> logList,
                         List<DirectRecord> updateList,
                         List<DirectRecord> childList,
                         int controlScene) {
        if (flag) {
            directRecord.setFactExecuteTime(LocalDateTime.now());
            directRecord.setExecuteResult(CommonJudgeEnum.YES.getType());
            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
            // 压滤机场景关阀成功后更新批次结果
            if (controlScene == ControlSceneEnum.FILTER_PRESS.getType() && directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())) {
                // Only an existing lot and rule entry is overwritten; no new keys are added to
                // resultMap.
                if (resultMap.containsKey(directRecord.getLotNo()) && resultMap.get(directRecord.getLotNo()).containsKey(directRecord.getControlRuleId())) {
                    resultMap.get(directRecord.getLotNo()).put(directRecord.getControlRuleId(), CommonJudgeEnum.YES.getType());
                }
            }

        } else {
            directRecord.setFactExecuteTime(LocalDateTime.now());
            directRecord.setExecuteResult(CommonJudgeEnum.NO.getType());
            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
            DirectAbnormalLog log = new DirectAbnormalLog();
            log.setDirectSign(directRecord.getOperateSign());
            log.setAutoRuleSettingId(directRecord.getAutoRuleSettingId());
            log.setControlRuleId(directRecord.getControlRuleId());
            log.setDescription("该设备最新状态为：" + EquipmentStatusEnum.getNameByType(status) + "，与正在执行指令状态不一致，视为指令执行失败！");
            logList.add(log);
            // 如果失败的是主规则，则将其子规则全部设置为失败；如果失败的是子规则，只将其状态设置为失败
            if (directRecord.getControlRuleId().equals(maintainControlRuleId) &&
                    CollectionUtil.isNotEmpty(childList)) {
                // childList holds every other directive in the lot, so even ones already executed
                // are rewritten as failed.
                loadChildData(childList, updateList, logList, resultMap);
            }
            if (resultMap.containsKey(directRecord.getLotNo()) && resultMap.get(directRecord.getLotNo()).containsKey(directRecord.getControlRuleId())) {
                resultMap.get(directRecord.getLotNo()).put(directRecord.getControlRuleId(), CommonJudgeEnum.NO.getType());
            }
        }
        updateList.add(directRecord);
    }


    /**
     * Each sibling gets execute and trigger times of now, a failed result and executed status,
     * plus an abnormal log saying the main rule failed. Its lot result is set from
     * ExecuteConsequenceEnum.FAIL, unlike the CommonJudgeEnum value loadData writes for the
     * directive itself.
     */
    private void loadChildData(List<DirectRecord> childList,
                               List<DirectRecord> updateList,
                               List<DirectAbnormalLog> logList,
                               Map<String, Map<Long, Integer>> resultMap) {
        childList.forEach(i -> {
            i.setFactExecuteTime(LocalDateTime.now());
            i.setTriggerTime(LocalDateTime.now());
            i.setExecuteResult(CommonJudgeEnum.NO.getType());
            i.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
            updateList.add(i);
            DirectAbnormalLog log = new DirectAbnormalLog();
            log.setDirectSign(i.getOperateSign());
            log.setAutoRuleSettingId(i.getAutoRuleSettingId());
            log.setControlRuleId(i.getControlRuleId());
            log.setDescription("因主规则执行失败，子规则自动视为失败！");
            logList.add(log);
            if (resultMap.containsKey(i.getLotNo()) && resultMap.get(i.getLotNo()).containsKey(i.getControlRuleId())) {
                resultMap.get(i.getLotNo()).put(i.getControlRuleId(), ExecuteConsequenceEnum.FAIL.getType());
            }
        });
    }

    private void relieveOfflineWarn(EquipmentRunningData newData) {
        // 发送解除离线预警信息
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        req.setSource(3);
        req.setCode(newData.getCode());
        // The reading time is formatted with the shared formatter, the same one used for the Mongo
        // record times.
        req.setDataTime(Constants.DF.format(newData.getDataTime()));
        req.setStatus(2);
        req.setOfflineType(1);
        MessageBuilder<WarningReceiveRecordReq> mb = MessageBuilder.withPayload(req);
        // The JSON content-type header tells the RocketMQ template's converter to serialise the
        // request as JSON.
        rocketMqTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
    }

    /**
     * ADD starts a row for the reading's status at zero seconds. Otherwise the seconds since the
     * row's last dataTime are added and dataTime moves forward. For example, a stored dataTime of
     * 10:00:00 with 120 seconds, and a reading at 10:00:45, gives 165 seconds. The gap counts
     * toward the reading's status even if other statuses came in between.
     */
    private void loadDurationData(List<EquipmentDuration> equipmentDurationList, EquipmentRunningData newData, EquipmentDuration duration, Integer operate) {
        if (OperateEnum.ADD.getType().equals(operate)) {
            duration.setCode(newData.getCode());
            duration.setDataTime(newData.getDataTime());
            duration.setStatus(newData.getAction());
            duration.setDuration(Constants.ZERO.longValue());
        } else {
            Long second = ChronoUnit.SECONDS.between(duration.getDataTime(), newData.getDataTime());
            duration.setDataTime(newData.getDataTime());
            duration.setDuration(duration.getDuration() + second);
            duration.setUpdateTime(LocalDateTime.now());
        }
        equipmentDurationList.add(duration);
    }

    /**
     * Copies status, time, valve degree and frequency from the reading and queues the row;
     * updateTime is left as it was.
     */
    private void loadRealData(List<EquipmentRealStatus> updateRealList, EquipmentRealStatus real, EquipmentRunningData newData) {
        real.setCode(newData.getCode());
        real.setStatus(newData.getAction());
        real.setDataTime(newData.getDataTime());
        real.setValveDegree(newData.getValveDegree());
        real.setFrequency(newData.getFrequency());
        updateRealList.add(real);
    }

    /**
     * Closes every open record of this code (endTime null, which also matches records without the
     * field). endTime is set one second before the new reading, and duration is the seconds since
     * the previous status time. For example, a previous time of 08:00:00 and a reading at 08:10:00
     * give endTime 08:09:59 and duration 600. A new open record is then queued.
     */
    private void loadMongoData(List<Pair<Query, Update>> updateList, List<RunningRecordData> addList,
                               EquipmentRunningData newData, EquipmentRealStatus real) {
        Query query = new Query();
        query.addCriteria(Criteria.where("code").is(real.getCode()));
        query.addCriteria(Criteria.where("endTime").is(null));
        Update update = new Update();
        update.set("endTime", Constants.DF.format(newData.getDataTime().minusSeconds(1L)));
        update.set("duration", ChronoUnit.SECONDS.between(real.getDataTime(), newData.getDataTime()));
        // 数据更新
        Pair<Query, Update> updatePair = Pair.of(query, update);
        updateList.add(updatePair);
        loadAddMongoData(addList, newData);
    }

    /**
     * The record gets no endTime, so the next status change for this code finds it through
     * loadMongoData's open-record query.
     */
    private void loadAddMongoData(List<RunningRecordData> addList, EquipmentRunningData newData) {
        // 生成新的数据
        RunningRecordData data = new RunningRecordData();
        data.setCode(newData.getCode());
        data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
        data.setStartTime(Constants.DF.format(newData.getDataTime()));
        data.setStatus(newData.getAction());
        addList.add(data);
    }

    /**
     * Sends an open directive to each waiting sibling's equipment. A non-blank reply is logged as
     * an error, but the directive is still set to executing with a trigger time of now, so the
     * next status change judges it like any other.
     */
    private void dealChildRuleData(List<DirectRecord> childDirectList) {
        childDirectList.forEach(i -> {
            String msg = equipmentManageService.sendDirect(i.getEquipmentCode(),
                    EquipmentFactorTypeEnum.DIRECT_OPEN.getType(), "True");
            if (StringUtils.isNotBlank(msg)) {
                log.error("发送指令失败，错误信息为：{}", msg);
            }
            i.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
            i.setTriggerTime(LocalDateTime.now());
        });
    }

}
