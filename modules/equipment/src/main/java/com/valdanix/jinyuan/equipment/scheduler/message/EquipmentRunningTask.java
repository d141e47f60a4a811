/*
 * Consumes equipment running-status messages from a RocketMQ topic and reconciles each one with
 * the device's stored real-time status row. When a message is newer than the stored row, it sends
 * warning-relief messages, closes and opens status history documents in MongoDB, adds elapsed
 * seconds to per-status duration rows, and overwrites the real-time row. If an enabled device
 * changes status or valve opening, the updated row goes to an executor thread. That thread first
 * settles the device's executing automatic-rule directives (dealRule, then dealDirectData, then
 * loadData or loadChildData, then updateConsequence) and then settles its active manual command
 * (dealControlRule, then assemblyCommandData). dealDirectData collects directive updates and
 * abnormal logs during its loop and saves them in batches only after the loop ends.
 */
package com.valdanix.jinyuan.equipment.scheduler.message;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.ControlLog;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.EquipCommandStatus;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentDuration;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentRunningData;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteConsequenceEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.WarningSourceEnum;
import com.valdanix.jinyuan.equipment.enums.WarningStatusEnum;
import com.valdanix.jinyuan.equipment.mapper.RwhPondDurationMapper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlLogService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipCommandStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.rocketmq.spring.annotation.RocketMQMessageListener;
import org.apache.rocketmq.spring.core.RocketMQListener;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.stereotype.Component;
import org.springframework.util.MimeTypeUtils;

/**
 * 运行状态数据接收
 *
 */
@Slf4j
@Component
@RocketMQMessageListener(consumerGroup = "DEAL_RUNNING_DATA_GROUP", topic = "JINYUAN_EQUIPMENT_RUNNING")
public class EquipmentRunningTask implements RocketMQListener<EquipmentRunningData> {

    /**
     * Each message is handled with local variables only, so these injected beans are the only
     * state shared between concurrent message handlers and the executor threads.
     */
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private EquipmentDurationService equipmentDurationService;
    @Resource
    private DirectRecordService directRecordService;
    /**
     * Holds the status history in the "equipment_running_record" collection, one document per
     * status period; a document with no endTime is the open period.
     */
    @Resource
    private MongoTemplate mongoTemplate;
    @Resource
    private DirectAbnormalLogService directAbnormalLogService;
    @Resource
    private ControlRuleService controlRuleService;
    @Resource
    private AutoRuleSettingService autoRuleSettingService;
    /**
     * Used only by relieveWarn, to publish relief messages to warnTopic.
     */
    @Resource
    private RocketMQTemplate rocketMqTemplate;
    @Resource
    private TaskService taskService;
    @Resource
    private RuleRecordService ruleRecordService;
    @Resource
    private EquipmentService equipmentService;
    @Resource
    private EquipCommandStatusService equipCommandStatusService;
    @Resource
    private ControlLogService controlLogService;
    /**
     * Called with a single-code list once an active command's pending control logs have been
     * updated.
     */
    @Resource
    private RwhPondDurationMapper pondDurationMapper;
    /**
     * Releases directive interlocks through resetEquip and sends the PLC open directive for child
     * rules through sendDirect.
     */
    @Resource
    private AntiControlService antiControlService;

    /**
     * Resolved from the topic.warn property; this is where the relief messages built in
     * relieveWarn are sent.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    /**
     * The bean named taskExecutor; rule and command handling run here, so the listener thread
     * returns without waiting for those queries and updates.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * Called by the listener container once per message for the consumer group and topic above;
     * exceptions from receiveData go back to the container, but errors in rule handling are caught
     * on the executor thread and never reach it.
     */
    @Override
    public void onMessage(EquipmentRunningData data) {
        receiveData(data);
    }

    /**
     * 接收前处理类（核心）
     *
     * @param newData 接收处理数据
     */
    public void receiveData(EquipmentRunningData newData) {
        // A message with no code is dropped without any lookup.
        if (Objects.nonNull(newData.getCode())) {
            // Keyed by status type, so each status of the device has at most one duration row
            // here.
            Map<Integer, EquipmentDuration> equipmentDurationMap = new HashMap<>(16);
            // Set to true only on the newer-data path when the message says the device is enabled
            // and either the status changed or the valve degree changed; it alone decides whether
            // the rules are checked.
            boolean flag = false;
            EquipmentRealStatus realData = equipmentRealStatusService.getOne(Wrappers.<EquipmentRealStatus>lambdaQuery()
                    .eq(EquipmentRealStatus::getCode, newData.getCode()));
            // Rows are never inserted here; a device must already have a real-time row, and every
            // later write goes through updateById.
            if (Objects.isNull(realData)) {
                // 不存在该设备的实时信息时，不做处理
                return;
            }
            List<EquipmentDuration> equipmentDurations = equipmentDurationService.list(
                    Wrappers.<EquipmentDuration>lambdaQuery().eq(EquipmentDuration::getCode, newData.getCode()));
            if (CollectionUtil.isNotEmpty(equipmentDurations)) {
                // If two duration rows share a status, the merge function keeps the one that comes
                // later in the query result.
                equipmentDurationMap.putAll(equipmentDurations.stream()
                        .collect(Collectors.toMap(EquipmentDuration::getStatus, Function.identity(), (e1, e2) -> e2)));
            }
            // A stored row without a code takes the whole message with no timestamp check and gets
            // one new history document; durations are not touched and flag stays false.
            if (Objects.isNull(realData.getCode())) {
                // 创建实时信息数据
                BeanUtils.copyProperties(newData, realData);
                realData.setUpdateTime(LocalDateTime.now());
                equipmentRealStatusService.updateById(realData);
                RunningRecordData runningRecordData = new RunningRecordData();
                // The new history document starts at the message's dataTime and has no endTime, so
                // a later status change will find and close it.
                assemblyAddMongoData(runningRecordData, newData);
                mongoTemplate.save(runningRecordData, "equipment_running_record");
            }
            else {
                // A device stored as offline gets an OFFLINE relief for any strictly newer
                // message, whatever status that message carries; equal or older timestamps send
                // nothing.
                if (realData.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())) {
                    // 此设备已离线，需发送离线解除警告
                    if (realData.getDataTime().isBefore(newData.getDataTime())) {
                        relieveWarn(newData, WarningSourceEnum.OFFLINE.getType(), DeviceTypeEnum.EQUIPMENT.getType());
                    }
                }
                else if (realData.getStatus().equals(EquipmentStatusEnum.FAULT.getType())
                        && !newData.getStatus().equals(EquipmentStatusEnum.FAULT.getType())) {
                    // 当设备处于故障状态时，同时状态发生改变
                    if (realData.getDataTime().isBefore(newData.getDataTime())) {

                        relieveWarn(newData, WarningSourceEnum.EQUIPMENT.getType(), null);
                    }
                }
                // Messages whose dataTime is equal to or before the stored one stop here, so
                // duplicates and late arrivals change neither the row, the history, nor the
                // durations.
                if (newData.getDataTime().isAfter(realData.getDataTime())) {
                    // 满足设备新数据时间在实时数据时间之后
                    if (!newData.getStatus().equals(realData.getStatus())) {
                        // 设备状态发生变化
                        RunningRecordData runningRecordData = new RunningRecordData();
                        // A status change closes every open history document for the device and
                        // starts a new one at the new dataTime.
                        assemblyUpdMongoData(runningRecordData, newData, realData);
                        mongoTemplate.save(runningRecordData, "equipment_running_record");
                        if (newData.getEnable().equals(CommonJudgeEnum.YES.getType())) {
                            flag = true;
                        }
                    }
                    else {
                        // While the status stays FAULT, a change in start/stop status still starts
                        // a new history period, but it does not trigger rule handling.
                        if (newData.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) && !newData.getStartStopStatus().equals(realData.getStartStopStatus())) {
                            RunningRecordData runningRecordData = new RunningRecordData();
                            assemblyUpdMongoData(runningRecordData, newData, realData);
                            mongoTemplate.save(runningRecordData, "equipment_running_record");
                        }
                        // Both degrees must be present, and they are compared by int value; for
                        // example, a stored 30 and an incoming 45 set flag when the device is
                        // enabled.
                        if (Objects.nonNull(newData.getValveDegree()) && Objects.nonNull(realData.getValveDegree())
                                && newData.getValveDegree().intValue() != realData.getValveDegree().intValue() && newData.getEnable().equals(CommonJudgeEnum.YES.getType())) {
                            flag = true;
                        }
                    }
                    // Captured before copyProperties overwrites the status; the duration steps
                    // below need the previous value.
                    Integer oldStatus = realData.getStatus();
                    // 修改实时信息数据
                    BeanUtils.copyProperties(newData, realData);
                    realData.setUpdateTime(LocalDateTime.now());
                    equipmentRealStatusService.updateById(realData);
                    // 更新或创建各状态的持续时间
                    EquipmentDuration duration = new EquipmentDuration();
                    // Closes out the previous status: its row gains the seconds between its last
                    // dataTime and the new one. For example, a RUNNING row at 10:00:00 with 600 s,
                    // followed by a STOP message at 10:05:00, becomes 900 s at 10:05:00.
                    if (!newData.getStatus().equals(oldStatus) && equipmentDurationMap.containsKey(oldStatus)) {
                        EquipmentDuration oldDuration = equipmentDurationMap.get(oldStatus);
                        assemblyDurationData(newData, oldDuration, OperateEnum.UPDATE.getType());
                        equipmentDurationService.saveOrUpdate(oldDuration);
                    }
                    // Reuses the row for the new status. After a status change, its dataTime is
                    // first moved to the new time, so the time spent in other statuses is not
                    // counted and this update adds 0. With an unchanged status, the elapsed time
                    // is added: RUNNING at 10:05:00 with 900 s, then RUNNING at 10:06:00, gives
                    // 960 s.
                    if (!equipmentDurationMap.isEmpty() && equipmentDurationMap.containsKey(newData.getStatus())) {
                        duration = equipmentDurationMap.get(newData.getStatus());
                        if (!newData.getStatus().equals(oldStatus)) {
                            duration.setDataTime(newData.getDataTime());
                        }
                        assemblyDurationData(newData, duration, OperateEnum.UPDATE.getType());
                    }
                    else {
                        // The first time the device is seen in this status, a row starting at 0 s
                        // is created; it has no id, so saveOrUpdate inserts it.
                        assemblyDurationData(newData, duration, OperateEnum.ADD.getType());
                    }
                    equipmentDurationService.saveOrUpdate(duration);
                }
            }
            // flag can only become true on the newer-data path, so the real-time row has already
            // been saved by this point.
            if (flag) {
                // 开启新的线程去做远程控制处理
                EquipmentRealStatus finalRealData = realData;
                // Both handlers run in one task, one after the other, each in its own try block,
                // so a failure while settling the rules still lets the command check run; errors
                // are only logged.
                executor.execute(() -> {
                    try{
                        dealRule(finalRealData);
                    }catch (Exception e){
                        log.error("deal auto rule happened error,the error msg is {}",e.getMessage(),e);
                    }
                    try {
                        dealControlRule(finalRealData);
                    }catch (Exception e){
                        log.error("deal control rule happened error,the error msg is {}",e.getMessage(),e);
                    }
                });
            }
        }
    }

    /**
     * 处理控制数据
     *
     * @param realData 真实数据
     */
    public void dealControlRule(EquipmentRealStatus realData){
        // Looks for the device's active command, marked by status YES; if there is none, or it has
        // no action, nothing is settled.
        EquipCommandStatus commandStatus = equipCommandStatusService.getOne(Wrappers.<EquipCommandStatus>lambdaQuery()
                .eq(EquipCommandStatus::getEquipCode, realData.getCode())
                .eq(EquipCommandStatus::getStatus, CommonJudgeEnum.YES.getType()));
        if (Objects.nonNull(commandStatus) && Objects.nonNull(commandStatus.getAction())) {
                // A DEGREE command succeeds when the PLC valve degree equals the commanded degree,
                // for example 50 and 50; this branch releases no interlock.
                if(commandStatus.getAction().equals(DirectSignEnum.DEGREE.getType())){
                    log.info("PLC数据的阀门开度为=={},指令中阀门开度为=={},判定结果为{}",realData.getValveDegree(),commandStatus.getDegree(),realData.getValveDegree().intValue() == commandStatus.getDegree().intValue());
                    assemblyCommandData(commandStatus,realData.getValveDegree().intValue() == commandStatus.getDegree().intValue());
                }else {
                    // Other actions are compared with the device status as if the action code were
                    // a status type. The interlock is then released as DIRECT_OPEN when the action
                    // equals RUNNING, and as DIRECT_CLOSE otherwise.
                    assemblyCommandData(commandStatus,realData.getStatus().equals(commandStatus.getAction()));
                    antiControlService.resetEquip(commandStatus.getEquipCode(),commandStatus.getAction().equals(EquipmentStatusEnum.RUNNING.getType())?EquipmentFactorTypeEnum.DIRECT_OPEN:EquipmentFactorTypeEnum.DIRECT_CLOSE);
                }
        }
    }

    /**
     * 组装指令数据并修改
     * @param commandStatus 指令执行状态
     * @param ifSuccess 是否执行成功
     */
    public void assemblyCommandData(EquipCommandStatus commandStatus,boolean ifSuccess){
        // The command is deactivated whatever the outcome, so each command is judged against one
        // status update only.
        commandStatus.setStatus(CommonJudgeEnum.NO.getType());
        commandStatus.setUpdateTime(LocalDateTime.now());
        // Control logs are touched only if deactivating the command was saved.
        boolean flag = equipCommandStatusService.saveOrUpdate(commandStatus);
        if(flag){
             // Every log for this device that has no factExecuteResult yet gets the same outcome
             // in one batch.
             List<ControlLog> dataList = controlLogService.list(Wrappers.<ControlLog>lambdaQuery()
                     .isNull(ControlLog::getFactExecuteResult).eq(ControlLog::getCode,commandStatus.getEquipCode()));
             if(CollUtil.isNotEmpty(dataList)){
                 dataList.forEach(i -> {
                     i.setUpdateTime(LocalDateTime.now());
                     // On failure, factExecuteResult is YES together with isError YES and a
                     // reason; on success, factExecuteResult is NO and no error is set.
                     if(!ifSuccess){
                         i.setFactExecuteResult(CommonJudgeEnum.YES.getType());
                         i.setIsError(CommonJudgeEnum.YES.getType());
                         i.setErrorReason("指令发送成功，但因设备状态未发生改变，故判定此次操作失败！");
                     }else {
                         i.setFactExecuteResult(CommonJudgeEnum.NO.getType());
                     }
                 });
                 boolean result = controlLogService.updateBatchById(dataList);
                 if(result){
                     List<String> codes = new ArrayList<>();
                     codes.add(commandStatus.getEquipCode());
                     // Runs only after the batch update of the logs succeeds, and passes this one
                     // device code.
                     pondDurationMapper.updIsNullTime(codes);
                 }
             }
        }
    }

    /**
     * 处理自动控制规则数据
     *
     * @param updateRealStatusData 设备实时数据
     */
    public void dealRule(EquipmentRealStatus updateRealStatusData) {
        // 查询该设备所有在执行的指令
        List<DirectRecord> list = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                .eq(DirectRecord::getEquipmentCode, updateRealStatusData.getCode())
                .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType()));
        // With no executing directive for this device, nothing is queried and updateConsequence is
        // not called.
        if (CollectionUtil.isNotEmpty(list)) {
            Map<String, List<DirectRecord>> allDirectMap = new HashMap<>(16);
            Map<String, RuleRecord> ruleRecordMap = new HashMap<>(16);
            Map<String, Map<Long, Integer>> resultMap = new HashMap<>(16);
            Set<String> equipEnableCodes = new HashSet<>();
            // Blank lot numbers are left out, so directives without a lot cannot match any rule
            // record later; rule and setting ids are collected as they are.
            Set<String> lotNos = list.stream().map(DirectRecord::getLotNo)
                    .filter(StringUtils::isNotBlank).collect(Collectors.toSet());
            Set<Long> controlRuleIds = list.stream().map(DirectRecord::getControlRuleId)
                    .collect(Collectors.toSet());
            Set<Long> autoRuleSettings = list.stream().map(DirectRecord::getAutoRuleSettingId)
                    .collect(Collectors.toSet());
            // 同批次对应的所有指令
            List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                    .in(DirectRecord::getLotNo, lotNos));
            if (CollectionUtil.isNotEmpty(recordList)) {
                // These codes cover every device that appears in the same lots, not only the
                // device that sent the message.
                List<String> equipCodes = recordList.stream().map(DirectRecord::getEquipmentCode).collect(Collectors.toList());
                //查询所有的生效设备
                List<Equipment> equipmentList = equipmentService.list(Wrappers.<Equipment>lambdaQuery()
                        .eq(Equipment::getEnable, CommonJudgeEnum.YES.getType()).in(Equipment::getCode, equipCodes));
                // Only enabled devices from those lots end up here; the set decides whether a main
                // directive is judged and which waiting children are sent.
                if (CollUtil.isNotEmpty(equipmentList) && CollUtil.isNotEmpty(equipmentList)) {
                    equipEnableCodes.addAll(equipmentList.stream().map(Equipment::getCode).collect(Collectors.toSet()));
                }
                // resultMap maps each lot to its control rule ids and their current results, and a
                // later record with the same rule id overwrites an earlier one. For example, lot
                // L1 with rule 7 (no result) and rule 9 (YES) gives {L1: {7: null, 9: YES}}.
                allDirectMap.putAll(recordList.stream().collect(Collectors.groupingBy(DirectRecord::getLotNo)));
                allDirectMap.forEach((k, v) -> {
                    Map<Long, Integer> res = new HashMap<>(16);
                    v.forEach(i -> res.put(i.getControlRuleId(), i.getExecuteResult()));
                    resultMap.put(k, res);
                });
            }
            // Loads every executing rule record, not just this device's, keyed by lot; duplicate
            // lots keep the later record.
            List<RuleRecord> ruleRecordList = ruleRecordService
                    .list(Wrappers.<RuleRecord>lambdaQuery().eq(RuleRecord::getOverallStatus, ExecuteStatusEnum.EXECUTING.getType()));
            if (CollectionUtil.isNotEmpty(ruleRecordList)) {
                ruleRecordMap.putAll(ruleRecordList.stream()
                        .collect(Collectors.toMap(RuleRecord::getLotNo, Function.identity(), (e1, e2) -> e2)));
            }
            // If either the control rules or the settings come back empty, no directive is judged,
            // and the directives stay executing until a later message.
            List<ControlRule> allControlRuleList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery().in(ControlRule::getId, controlRuleIds));
            if (CollectionUtil.isNotEmpty(allControlRuleList)) {
                Map<Long, ControlRule> ruleMap = allControlRuleList.stream().collect(Collectors.toMap(ControlRule::getId, Function.identity()));
                List<AutoRuleSetting> settingList = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery().in(AutoRuleSetting::getId, autoRuleSettings));
                if (CollectionUtil.isNotEmpty(settingList)) {
                    Map<Long, AutoRuleSetting> settingMap = settingList.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity()));
                    dealDirectData(list, updateRealStatusData,
                            ruleMap, settingMap, allDirectMap, ruleRecordMap, resultMap,equipEnableCodes);
                }
            }
        }
    }

    /**
     * 处理指令数据
     *
     * @param list           指令列表
     * @param realStatus     实时数据
     * @param ruleMap        规则数据
     * @param settingMap     配置数据
     * @param allDirectMap   所有指令数据集合
     * @param ruleRecordMap  规则记录数据集合
     * @param resultMap      集合
     * @param equipEnableCodes  生效的设备编号集合
     */
    public void dealDirectData(List<DirectRecord> list, EquipmentRealStatus realStatus, Map<Long, ControlRule> ruleMap,
                               Map<Long, AutoRuleSetting> settingMap, Map<String, List<DirectRecord>> allDirectMap,
                               Map<String, RuleRecord> ruleRecordMap, Map<String, Map<Long, Integer>> resultMap,Set<String> equipEnableCodes) {
        // Both lists collect results across the whole loop and are saved after it;
        // updateConsequence runs even when neither list has anything in it.
        List<DirectRecord> updateList = new ArrayList<>();
        List<DirectAbnormalLog> logList = new ArrayList<>();
        for (DirectRecord directRecord : list) {
            // flag starts as success and is cleared only by the action checks below; without a
            // setting, controlScene stays 0 and ifSet stays false.
            boolean flag = true;
            boolean ifSet = false;
            int controlScene = 0;
            // A directive is skipped silently if its rule is not loaded or its lot has no
            // executing rule record.
            if (!ruleMap.isEmpty() && ruleMap.containsKey(directRecord.getControlRuleId())) {
                ControlRule rule = ruleMap.get(directRecord.getControlRuleId());
                if (!settingMap.isEmpty() && settingMap.containsKey(directRecord.getAutoRuleSettingId())) {
                    ifSet = true;
                    controlScene = settingMap.get(directRecord.getAutoRuleSettingId()).getControlScene();
                }
                if (ruleRecordMap.containsKey(directRecord.getLotNo())) {
                    RuleRecord ruleRecord = ruleRecordMap.get(directRecord.getLotNo());
                    //构建规则主指令与子指令
                    if (ruleRecord.getMainControlRuleId().equals(directRecord.getControlRuleId()) && !equipEnableCodes.contains(realStatus.getCode())) {
                        // 主规则的设备未生效时跳过
                        continue;
                    }
                    // Every other directive in the lot, in any execute status; it is used only
                    // when the main directive fails.
                    List<DirectRecord> childList = allDirectMap.get(directRecord.getLotNo()).stream()
                            .filter(e -> !e.getId().equals(directRecord.getId())).collect(Collectors.toList());
                    // An OPEN directive succeeds only if the device now reports RUNNING. In the
                    // filter-press scene, an end trigger is then scheduled openDuration minutes
                    // ahead; for example, a rule with 15 minutes confirmed at 08:00 gets a trigger
                    // at 08:15 for its lot.
                    if (directRecord.getExecuteAction().equals(DirectSignEnum.OPEN.getType())) {
                        if (!realStatus.getStatus().equals(EquipmentStatusEnum.RUNNING.getType())) {
                            flag = false;
                        }
                        else {
                            // 压滤场景下按开启时长创建结束触发
                            if (ifSet && controlScene == ControlSceneEnum.FILTER_PRESS.getType() && rule.getOpenDuration() != null) {
                                taskService.createEndTrigger(directRecord.getControlRuleId(), LocalDateTime.now()
                                        .plusMinutes(ruleMap.get(directRecord.getControlRuleId()).getOpenDuration()), directRecord.getLotNo());
                            }
                        }
                    }
                    else if (directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())) {
                        // A CLOSED directive succeeds only on STOP. When it is the main rule, the
                        // lot's waiting children are sent and queued for saving, including any
                        // that dealChildRuleData did not send, which keep WAIT.
                        if (!realStatus.getStatus().equals(EquipmentStatusEnum.STOP.getType())) {
                            flag = false;
                        }
                        else {
                            if (directRecord.getControlRuleId().equals(ruleRecord.getMainControlRuleId())) {
                                // 主规则关闭成功后，下发等待中的子指令
                                List<DirectRecord> childDirectList = allDirectMap.get(directRecord.getLotNo()).stream()
                                        .filter(e -> e.getExecuteStatus().equals(ExecuteStatusEnum.WAIT.getType())
                                                && !e.getId().equals(directRecord.getId())).collect(Collectors.toList());
                                if (CollectionUtil.isNotEmpty(childDirectList)) {
                                    dealChildRuleData(childDirectList,equipEnableCodes);
                                    updateList.addAll(childDirectList);
                                }
                            }
                        }
                    }
                    else if (directRecord.getExecuteAction().equals(DirectSignEnum.DEGREE.getType())) {
                        // A DEGREE directive fails when the valve degree differs from the one it
                        // asked for; any other action keeps flag true.
                        if (realStatus.getValveDegree().intValue() != directRecord.getValveDegree().intValue()) {
                            flag = false;
                        }
                    }
                    // Every directive that reaches this point is marked executed, whether it
                    // succeeded or failed.
                    loadData(flag, directRecord, resultMap, realStatus.getStatus(),
                            ruleRecord.getMainControlRuleId(), logList, updateList, childList, controlScene);
                }
            }
        }
        if (CollectionUtil.isNotEmpty(logList)) {
            directAbnormalLogService.saveBatch(logList);
        }
        if (CollectionUtil.isNotEmpty(updateList)) {
            directRecordService.saveOrUpdateBatch(updateList);
        }
        // Receives resultMap after loadData and loadChildData have changed it, along with the same
        // rule record, directive and setting maps.
        taskService.updateConsequence(ruleRecordMap, allDirectMap, resultMap, settingMap);
    }

    /**
     * 加载数据
     *
     * @param flag              是否执行成功
     * @param directRecord      指令配置数据
     * @param resultMap         规则及指令封装数据
     * @param status            设备实时状态
     * @param maintainControlRuleId 主控制规则ID
     * @param logList           操作日志集合
     * @param updateList   需要修改的指令集合
     * @param childList         子指令集合
     * @param controlScene      控制场景
     */
    public void loadData(boolean flag, DirectRecord directRecord, Map<String, Map<Long, Integer>> resultMap, Integer status,
                         Long maintainControlRuleId, List<DirectAbnormalLog> logList, List<DirectRecord> updateList, List<DirectRecord> childList, int controlScene) {
        // On success, resultMap changes only for a CLOSED directive in the filter-press scene, and
        // only when the lot and rule key already exist; other successes leave the stored result as
        // it was.
        if (flag) {
            directRecord.setFactExecuteTime(LocalDateTime.now());
            directRecord.setExecuteResult(CommonJudgeEnum.YES.getType());
            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
            if (controlScene == ControlSceneEnum.FILTER_PRESS.getType() && directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())
                    && resultMap.containsKey(directRecord.getLotNo())
                    && resultMap.get(directRecord.getLotNo()).containsKey(directRecord.getControlRuleId())) {
                resultMap.get(directRecord.getLotNo()).put(directRecord.getControlRuleId(), CommonJudgeEnum.YES.getType());
            }
        }
        else {
            // On failure, an abnormal log naming the device's current status is queued; the local
            // variable named log hides the class logger only inside this else block.
            directRecord.setFactExecuteTime(LocalDateTime.now());
            directRecord.setExecuteResult(CommonJudgeEnum.NO.getType());
            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
            DirectAbnormalLog log = new DirectAbnormalLog();
            log.setDirectSign(directRecord.getOperateSign());
            log.setAutoRuleSettingId(directRecord.getAutoRuleSettingId());
            log.setControlRuleId(directRecord.getControlRuleId());
            log.setDescription("该设备最新状态为：" + EquipmentStatusEnum.getNameByType(status) + "，与正在执行指令状态不一致，" +
                    "视为指令执行失败！");
            logList.add(log);
            // When the main rule fails, every other directive in the lot is failed with it.
            if (directRecord.getControlRuleId().equals(maintainControlRuleId) && CollectionUtil.isNotEmpty(childList)) {
                loadChildData(childList,updateList,logList,resultMap);
            }
            if (resultMap.containsKey(directRecord.getLotNo())
                    && resultMap.get(directRecord.getLotNo()).containsKey(directRecord.getControlRuleId())) {
                // Marks the failed rule NO, but only for a lot and rule that already have an
                // entry.
                resultMap.get(directRecord.getLotNo()).put(directRecord.getControlRuleId(), CommonJudgeEnum.NO.getType());
            }
        }
        // The directive is queued whatever the outcome, so it leaves the executing state.
        updateList.add(directRecord);
        // 执行完成成功或失败后的放开联锁事件
        try {
            // OPEN and CLOSED release their matching interlock, and DEGREE releases none; a
            // failure to release is caught here, so the batch saves in dealDirectData still
            // happen.
            if (directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())){
                antiControlService.resetEquip(directRecord.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_CLOSE);
            }else if(directRecord.getExecuteAction().equals(DirectSignEnum.OPEN.getType())){
                antiControlService.resetEquip(directRecord.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_OPEN);
            }
        }catch (Exception e){
            log.error("reset direct happened error,the equipment code is {},the error msg is {]",directRecord.getEquipmentCode(),e);
        }
    }

    /**
     * 加载子指令数据
     * @param childList 子指令数据
     * @param updateList 待修改指令数据列表
     * @param logList 日志数据列表
     * @param resultMap 子设备对应指令封装数据
     */
    private void loadChildData(List<DirectRecord> childList,List<DirectRecord> updateList,List<DirectAbnormalLog> logList,Map<String, Map<Long, Integer>> resultMap){
        // Because childList is not filtered by status, children that had already run are also
        // rewritten as failed, with new execute and trigger times and an abnormal log each.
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
            if(resultMap.containsKey(i.getLotNo()) && resultMap.get(i.getLotNo()).containsKey(i.getControlRuleId())) {
                // Children are recorded with ExecuteConsequenceEnum.FAIL, unlike loadData, which
                // records CommonJudgeEnum.NO; this happens only for a lot and rule already in the
                // map.
                resultMap.get(i.getLotNo()).put(i.getControlRuleId(), ExecuteConsequenceEnum.FAIL.getType());
            }
            // Chooses which interlock to release from operateSign, not executeAction; a sign that
            // is neither OPEN nor CLOSED releases nothing.
            if (i.getOperateSign().equals(DirectSignEnum.OPEN.getType())){
                antiControlService.resetEquip(i.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_OPEN);
            }else if(i.getOperateSign().equals(DirectSignEnum.CLOSED.getType())){
                antiControlService.resetEquip(i.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_CLOSE);
            }
        });
    }

    /**
     * 发送离线解除警告数据
     *
     * @param newData     新数据
     * @param source      预警来源
     * @param offlineType 离线类型
     */
    private void relieveWarn(EquipmentRunningData newData, Integer source, Integer offlineType) {
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        req.setSource(source);
        req.setCode(newData.getCode());
        // The relief is stamped one second before the new data, so a message at 10:00:00 is sent
        // as 09:59:59, formatted with Constants.DF.
        req.setDataTime(Constants.DF.format(newData.getDataTime().minusSeconds(1L)));
        req.setStatus(WarningStatusEnum.RELIEVE_WARN.getType());
        req.setOfflineType(offlineType);
        MessageBuilder<WarningReceiveRecordReq> mb = MessageBuilder.withPayload(req);
        // The JSON content-type header tells the RocketMQ message converter how to serialize the
        // request.
        rocketMqTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
        log.info(newData.getName() + req.getDataTime() + req.getSource() + "发送预警解除消息成功");
    }

    /**
     * 组装持续时间数据
     *
     * @param newData  新数据
     * @param duration 持续时间实体类
     * @param operate  操作类型（新增或修改）
     */
    private void assemblyDurationData(EquipmentRunningData newData, EquipmentDuration duration, Integer operate) {
        // ADD starts a row at 0 s from the message time and sets no updateTime.
        if (OperateEnum.ADD.getType().equals(operate)) {
            duration.setCode(newData.getCode());
            duration.setDataTime(newData.getDataTime());
            duration.setStatus(newData.getStatus());
            duration.setDuration(Constants.ZERO.longValue());
        }
        else {
            // Whole seconds only, with partial seconds dropped: 10:00:00.900 to 10:00:02.100 adds
            // 1. Callers pass only later or equal times, so the amount added is never negative.
            Long second = ChronoUnit.SECONDS.between(duration.getDataTime(), newData.getDataTime());
            duration.setDataTime(newData.getDataTime());
            duration.setDuration(duration.getDuration() + second);
            duration.setUpdateTime(LocalDateTime.now());
        }
    }

    /**
     * 组装修改mongo数据
     *
     * @param runningRecordData mongo对象实体
     * @param newData 新数据
     * @param real    实时数据
     */
    private void assemblyUpdMongoData(RunningRecordData runningRecordData, EquipmentRunningData newData, EquipmentRealStatus real) {
        Query query = new Query();
        query.addCriteria(Criteria.where("code").is(real.getCode()));
        // A document stored without an endTime field also matches this null check in MongoDB,
        // which is how the documents from assemblyAddMongoData are found.
        query.addCriteria(Criteria.where("endTime").is(null));
        List<RunningRecordData> recordDatas = mongoTemplate.find(query, RunningRecordData.class, "equipment_running_record");
        if (CollectionUtil.isNotEmpty(recordDatas)) {
            // 根据开始时间降序排序
            recordDatas.sort(Comparator.comparing(RunningRecordData::getStartTime).reversed());
            LocalDateTime endTime = newData.getDataTime().minusSeconds(1L);
            // Each period ends one second before the next one starts. For example, open periods
            // starting at 09:00:00 and 10:00:00, with new data at 11:00:00, end at 10:59:59 and
            // 09:59:59, each lasting 3599 s.
            for (RunningRecordData recordData : recordDatas) {
                Update update = new Update();
                update.set("endTime", Constants.DF.format(endTime));
                update.set("duration", ChronoUnit.SECONDS.between(LocalDateTime.parse(recordData.getStartTime(), Constants.DF), endTime));
                Query queryItem = new Query();
                queryItem.addCriteria(Criteria.where("_id").is(recordData.getId()));
                mongoTemplate.updateFirst(queryItem, update, RunningRecordData.class);
                endTime = LocalDateTime.parse(recordData.getStartTime(), Constants.DF).minusSeconds(1L);
            }
        }
        // Only fills in the new document; the caller saves it.
        assemblyAddMongoData(runningRecordData, newData);
    }

    /**
     * 组装新增mongo数据
     *
     * @param data    mongo对象实体
     * @param newData 新数据
     */
    private void assemblyAddMongoData(RunningRecordData data, EquipmentRunningData newData) {
        data.setCode(newData.getCode());
        data.setCreateTime(Constants.DF.format(LocalDateTime.now()));
        // Written with the same DF format that assemblyUpdMongoData later parses and sorts on.
        data.setStartTime(Constants.DF.format(newData.getDataTime()));
        data.setStatus(newData.getStatus());
        data.setStartStopStatus(newData.getStartStopStatus());
        // endTime is left unset, so this becomes the open period for the next close.
        data.setIfManual(CommonJudgeEnum.NO.getType());
    }

    /**
     * 构建子规则指令
     * @param childDirectList 子规则指令
     * @param equipEnableCodes 生效设备集合
     */
    private void dealChildRuleData(List<DirectRecord> childDirectList,Set<String> equipEnableCodes) {
        // Only children whose device is enabled are sent, each as a PLC DIRECT_OPEN with updVal
        // "True", whatever their own executeAction holds. They switch to EXECUTING with a trigger
        // time, while the rest keep WAIT.
        childDirectList.forEach(i -> {
            if(equipEnableCodes.contains(i.getEquipmentCode())){
                antiControlService.sendDirect(SendDirectDTO.builder()
                        .businessType(DirectSceneEnum.PLC.getType())
                        .equipmentCode(i.getEquipmentCode())
                        .directAction(EquipmentFactorTypeEnum.DIRECT_OPEN.getType())
                        .updVal("True").build());
                i.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
                i.setTriggerTime(LocalDateTime.now());
            }
        });
    }
}
