/*
 * Evaluates enabled automatic control rules whose settings are not yet marked executed, and issues
 * device commands for the ones that fire. immediateExecuteRule loads those settings and their
 * FIRST-order rules, plus enabled equipment, the latest instrument readings, equipment status,
 * executing command records and child rules, then hands them all to dealRule. dealRule tests each
 * rule for a fresh reading, its threshold, conflicting executing commands and equipment health,
 * then sends or skips the command and builds command, rule-execution and abnormal-log records.
 * Those records and the rule and setting updates are written in batches after the loop, inside the
 * transaction opened by immediateExecuteRule.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.InstrumentDataReal;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DirectAbnormalSignEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteConsequenceEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.JudgeOperateEnum;
import com.valdanix.jinyuan.equipment.enums.OperateSignEnum;
import com.valdanix.jinyuan.equipment.enums.TriggerOrderEnum;
import com.valdanix.jinyuan.equipment.enums.TriggerTypeEnum;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataRealService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.SnowflakeIdUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Spring bean named executeAutoRule; the no-argument immediateExecuteRule is the entry point, and
 * dealRule can also be called directly with prebuilt maps.
 */
@Slf4j
@Component("executeAutoRule")
public class ExecuteAutoRuleQuartz {

    @Resource
    private AutoRuleSettingService autoRuleSettingService;
    @Resource
    private ControlRuleService controlRuleService;
    @Resource
    private InstrumentDataRealService instrumentDataRealService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private DirectRecordService directRecordService;
    @Resource
    private DirectAbnormalLogService directAbnormalLogService;
    @Resource
    private RuleRecordService ruleRecordService;
    @Resource
    private TaskService taskService;
    @Resource
    private EquipmentService equipmentService;
    /**
     * Issues the device commands (sendDirect) and resets the equipment's command state
     * (resetEquip) when the device is already in the target state.
     */
    @Resource
    private AntiControlService antiControlService;

    /**
     * Static, so every instance of this class draws lot numbers from the same sequence.
     */
    private static final SnowflakeIdUtils ID_WORKER = new SnowflakeIdUtils(1L, 30L);

    /**
     * 立即执行规则逻辑
     */
    @Transactional(rollbackFor = {Exception.class})
    public void immediateExecuteRule() {
        // Everything below runs in one try, so any failure ends the whole run and is only logged.
        log.info("开始非固定周期规则逻辑");
        try {
            //寻找启用且未执行的规则设置
            List<AutoRuleSetting> settingList = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery()
                    .eq(AutoRuleSetting::getIsEnable, CommonJudgeEnum.YES.getType())
                    .and(wrapper -> {
                        // A null status counts the same as NO; once dealRule sets a setting to
                        // YES, later runs no longer select it.
                        wrapper.isNull(AutoRuleSetting::getStatus)
                                .or()
                                .eq(AutoRuleSetting::getStatus, CommonJudgeEnum.NO.getType());
                    }));
            if (CollectionUtil.isNotEmpty(settingList)) {
                // The ids feed the rule query; the map lets dealRule find each rule's setting
                // without another query.
                Set<Long> autoRuleSettingIds = settingList.stream().map(AutoRuleSetting::getId).collect(Collectors.toSet());
                // toMap has no merge function, so a repeated id would throw and be caught by the
                // outer catch.
                Map<Long, AutoRuleSetting> autoRuleSettingMap = settingList.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity()));
                //寻找对应的规则
                List<ControlRule> ruleList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                        .and(wrapper -> {
                            // Only rules with no trigger type or a MONITOR_FACTOR trigger, and
                            // only FIRST-order rules, are picked; child rules are fetched
                            // separately by parent id.
                            wrapper.isNull(ControlRule::getTriggerType)
                                    .or()
                                    .eq(ControlRule::getTriggerType, TriggerTypeEnum.MONITOR_FACTOR.getType());
                        })
                        .eq(ControlRule::getTriggerOrder, TriggerOrderEnum.FIRST.getType())
                        .in(ControlRule::getAutoRuleSettingId, autoRuleSettingIds));
                if (CollectionUtil.isNotEmpty(ruleList)) {
                    List<Long> controlList = new ArrayList<>();
                    Set<String> equipmentCodes = new HashSet<>();
                    Set<String> instrumentCodes = new HashSet<>();
                    Map<String, EquipmentRealStatus> equipmentStatusMap = new HashMap<>(16);
                    Map<String, List<DirectRecord>> directRecordMap = new HashMap<>(16);
                    Map<Long, List<ControlRule>> childRuleMap = new HashMap<>(16);
                    // Only enabled equipment counts; its codes decide which rules contribute to
                    // the lookups below.
                    List<Equipment> equipments = equipmentService.list(Wrappers.<Equipment>lambdaQuery().eq(Equipment::getEnable, CommonJudgeEnum.YES.getType()));
                    if (CollUtil.isNotEmpty(equipments)) {
                        List<String> codes = equipments.stream().map(Equipment::getCode).collect(Collectors.toList());
                        for (ControlRule controlRule : ruleList) {
                            // A rule on disabled equipment adds nothing to the code sets or
                            // controlList, so no status, executing command or child rule is loaded
                            // for it.
                            if (codes.contains(controlRule.getEquipmentCode())) {
                                equipmentCodes.add(controlRule.getEquipmentCode());
                                instrumentCodes.add(controlRule.getInstrumentCode());
                                controlList.add(controlRule.getId());
                            }
                        }
                        //实时数据
                        Map<String, InstrumentDataReal> instrumentDataRealMap = instrumentDataRealService.queryRealDataDefaultFactorMap(new ArrayList<>(instrumentCodes));
                        // With no readings at all, nothing is evaluated and no abnormal log is
                        // written for this run.
                        if (CollectionUtil.isNotEmpty(instrumentDataRealMap.entrySet())) {
                            //查询设备状态
                            List<EquipmentRealStatus> equipmentRealStatus = equipmentRealStatusService.list(Wrappers.<EquipmentRealStatus>lambdaQuery()
                                    .in(EquipmentRealStatus::getCode, equipmentCodes));
                            if (CollectionUtil.isNotEmpty(equipmentRealStatus)) {
                                // If two status rows share a code, the merge function keeps the
                                // first.
                                equipmentStatusMap.putAll(equipmentRealStatus.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e1)));
                            }
                            //查询正在执行中的指令
                            List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                                    .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType())
                                    .in(DirectRecord::getEquipmentCode, equipmentCodes));
                            if (CollectionUtil.isNotEmpty(recordList)) {
                                // Grouped by equipment code so judgeIfExclusive can fetch one
                                // device's executing commands with a single lookup.
                                directRecordMap.putAll(recordList.stream().collect(Collectors.groupingBy(DirectRecord::getEquipmentCode)));
                            }
                            //子规则
                            List<ControlRule> childRuleList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery().in(ControlRule::getParentId, controlList));
                            if (CollectionUtil.isNotEmpty(childRuleList)) {
                                // Child rules on disabled equipment are dropped, so they never get
                                // a command record.
                                childRuleMap.putAll(childRuleList.stream().filter(e1 -> codes.contains(e1.getEquipmentCode())).collect(Collectors.groupingBy(ControlRule::getParentId)));
                            }
                            // dealRule receives the unfiltered ruleList; a rule on disabled
                            // equipment has no status entry, so if its instrument has data and it
                            // passes the earlier checks, it ends with a status-exception log.
                            dealRule(instrumentDataRealMap, equipmentStatusMap, ruleList, directRecordMap, autoRuleSettingMap, childRuleMap);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged, not the stack trace; the exception is swallowed here,
            // and Spring rolls back only for exceptions thrown out of the method.
            log.error(e.getMessage());
        }
        log.info("结束立即执行规则逻辑");
    }

    /**
     * 加载子规则指令
     *
     * @param ruleList   规则
     * @param lotNo      批次号
     * @param recordList 记录
     */
    private void loadChildDirect(List<ControlRule> ruleList, String lotNo, List<DirectRecord> recordList) {
        // One child record per child rule, all sharing the main command's lot number and appended
        // to the caller's list.
        for (ControlRule rule : ruleList) {
            DirectRecord record = new DirectRecord();
            record.setLotNo(lotNo);
            record.setAutoRuleSettingId(rule.getAutoRuleSettingId());
            record.setControlRuleId(rule.getId());
            record.setTriggerTime(LocalDateTime.now());
            // Children start as WAIT with an OPEN action whatever the child rule's own command;
            // they carry no data time or valve degree.
            record.setExecuteStatus(ExecuteStatusEnum.WAIT.getType());
            record.setExecuteAction(DirectSignEnum.OPEN.getType());
            record.setExecuteDescription(DirectSignEnum.OPEN.getName());
            record.setOperateSign(OperateSignEnum.AUTO.getType());
            record.setEquipmentCode(rule.getEquipmentCode());
            recordList.add(record);
        }
    }

    /**
     * 加载主规则指令
     *
     * @param rule     规则
     * @param dataTime 仪表数值时间
     * @return DirectRecord
     */
    private DirectRecord loadDirect(ControlRule rule, LocalDateTime dataTime) {
        // Builds the main command record, which starts as EXECUTING; dealRule may switch it to
        // EXECUTED when the device is already in the target state.
        DirectRecord record = new DirectRecord();
        // One shared generator, built with fixed arguments 1 and 30, is used for every call. Its output becomes
        // the lot number shared by the main record, its children and the rule record.
        String lotNo = String.valueOf(ID_WORKER.nextId());
        record.setLotNo(lotNo);
        record.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        record.setControlRuleId(rule.getId());
        record.setTriggerTime(LocalDateTime.now());
        //执行的数据时间
        record.setDataTime(dataTime);
        record.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
        record.setExecuteAction(rule.getDirectSign());
        // The description is the command name plus the degree when one is set: a DEGREE rule with
        // degree 50 gives the name followed by "50", while a null degree adds nothing.
        record.setExecuteDescription(DirectSignEnum.getNameByType(rule.getDirectSign()) + (rule.getDegree() == null ? "" : String.valueOf(rule.getDegree())));
        record.setOperateSign(OperateSignEnum.AUTO.getType());
        record.setEquipmentCode(rule.getEquipmentCode());
        record.setValveDegree(rule.getDegree());
        return record;
    }

    /**
     * 判断规则是否触发
     *
     * @param realData 实时数据
     * @param rule     规则
     * @return boolean true : 触发指令  false 不触发指令
     */
    private boolean judgeIfTrigger(InstrumentDataReal realData, ControlRule rule) {
        // Compares the reading with the rule's threshold using the rule's operator; an operator
        // matching none of the five types returns false. Example: reading 7.5 against threshold
        // 7.0 fires for GREATER_THAN and does not fire for LESS_THAN.
        boolean ifTrigger = false;
        // A null operator, reading or threshold throws here, and dealRule's per-rule catch logs it
        // and skips the rule.
        if (rule.getJudgeOperate().equals(JudgeOperateEnum.GREATER_THAN.getType())) {
            if (realData.getDataVal() > rule.getJudgeValue()) {
                ifTrigger = true;
            }
        } else if (rule.getJudgeOperate().equals(JudgeOperateEnum.GREATER_THAN_OR_EQUAL.getType())) {
            if (realData.getDataVal() >= rule.getJudgeValue()) {
                ifTrigger = true;
            }
        } else if (rule.getJudgeOperate().equals(JudgeOperateEnum.EQU.getType())) {
            // Equality uses equals on the returned objects rather than a numeric comparison, so
            // only exactly equal values of the same type match.
            if (realData.getDataVal().equals(rule.getJudgeValue())) {
                ifTrigger = true;
            }
        } else if (rule.getJudgeOperate().equals(JudgeOperateEnum.LESS_THAN_OR_EQUAL.getType())) {
            if (realData.getDataVal() <= rule.getJudgeValue()) {
                ifTrigger = true;
            }

        } else if (rule.getJudgeOperate().equals(JudgeOperateEnum.LESS_THAN.getType())) {
            if (realData.getDataVal() < rule.getJudgeValue()) {
                ifTrigger = true;
            }
        }
        return ifTrigger;
    }

    /**
     * Walks the rules in order through a chain of checks: the instrument has a reading, the
     * reading is newer than the rule's last one, the threshold is met, no conflicting command is
     * executing, and the equipment is neither faulty nor offline. A failed freshness, exclusivity
     * or status check adds an abnormal log; a missing reading or an unmet threshold leaves no
     * trace. Records made in this run are not added to directRecordMap, so exclusivity only sees
     * commands that were already executing when the run began.
     */
    public void dealRule(Map<String, InstrumentDataReal> realDataMap
            , Map<String, EquipmentRealStatus> equipmentStatusMap
            , List<ControlRule> ruleList
            , Map<String, List<DirectRecord>> directRecordMap
            , Map<Long, AutoRuleSetting> autoRuleSettingMap
            , Map<Long, List<ControlRule>> childRuleMap) {
        // Accumulators filled during the loop and saved only after it, so no rule in this run sees
        // another rule's writes.
        List<DirectAbnormalLog> logList = new ArrayList<>();
        List<DirectRecord> recordList = new ArrayList<>();
        List<ControlRule> controlRuleList = new ArrayList<>();
        List<AutoRuleSetting> autoRuleSettingList = new ArrayList<>();
        List<RuleRecord> ruleRecordList = new ArrayList<>();
        for (ControlRule rule : ruleList) {
            // Per-rule catch, so an exception on one rule is logged and the loop moves on to the
            // next.
            try {
                if (realDataMap.containsKey(rule.getInstrumentCode())) {
                    //仪表数据
                    InstrumentDataReal realData = realDataMap.get(rule.getInstrumentCode());
                    log.info("开始判断仪表数值时间：judgeDataTime");
                    // Example: last recorded time 10:00 and reading time 10:00 fails, giving a
                    // DATA_TIME log; a 10:05 reading passes.
                    if (judgeDataTime(realData.getDataTime(), rule.getDataTime())) {
                        log.info("开始判断是否满足规则触发：judgeIfTrigger");
                        // An unmet threshold is a normal outcome, so no abnormal log is written.
                        if (judgeIfTrigger(realData, rule)) {
                            log.info("开始判断是否有互斥的指令正在执行：judgeIfExclusive");
                            if (judgeIfExclusive(directRecordMap, rule)) {
                                log.info("开始判断运行状态：judgeRunningStatus");
                                if (judgeRunningStatus(rule.getEquipmentCode(), equipmentStatusMap)) {
                                    EquipmentRealStatus realStatus = equipmentStatusMap.get(rule.getEquipmentCode());
                                    // A rule with a null trigger type counts as not monitor-type,
                                    // which decides both the end-trigger task and whether child
                                    // commands are created.
                                    boolean ifMonitor = rule.getTriggerType() == null ? false : rule.getTriggerType().equals(TriggerTypeEnum.MONITOR_FACTOR.getType());
                                    //生成主指令记录,指令状态设置为执行中
                                    DirectRecord mainDirect = loadDirect(rule, realData.getDataTime());
                                    recordList.add(mainDirect);
                                    //生成规则执行记录
                                    RuleRecord ruleRecord = loadRuleRecord(mainDirect.getLotNo(), mainDirect.getControlRuleId(), mainDirect.getAutoRuleSettingId());
                                    log.info("开始判断设备是否已经处于相同的状态：judgeIfExistSameDirect");
                                    // True means the device is not yet in the target state, so a
                                    // command must go out.
                                    if (judgeIfExistSameDirect(rule, realStatus)) {
                                        //未处于相同的状态，发送指令
                                        log.info("开始发送指令");
                                        // A send failure is only logged: the main record stays
                                        // EXECUTING, and the rule and setting are still marked as
                                        // run.
                                        try {
                                            // OPEN and CLOSED send the string "True" on their own
                                            // action, and DEGREE sends the degree as text, for
                                            // example 50 as "50"; any other command sign sends
                                            // nothing.
                                            if (rule.getDirectSign().equals(DirectSignEnum.OPEN.getType())) {
                                                antiControlService.sendDirect(SendDirectDTO.builder().equipmentCode(rule.getEquipmentCode()).businessType(DirectSceneEnum.PLC.getType()).directAction(EquipmentFactorTypeEnum.DIRECT_OPEN.getType()).updVal("True").build());
                                            } else if (rule.getDirectSign().equals(DirectSignEnum.CLOSED.getType())) {
                                                antiControlService.sendDirect(SendDirectDTO.builder().equipmentCode(rule.getEquipmentCode()).businessType(DirectSceneEnum.PLC.getType()).directAction(EquipmentFactorTypeEnum.DIRECT_CLOSE.getType()).updVal("True").build());
                                            } else if (rule.getDirectSign().equals(DirectSignEnum.DEGREE.getType())) {
                                                antiControlService.sendDirect(SendDirectDTO.builder().equipmentCode(rule.getEquipmentCode()).businessType(DirectSceneEnum.PLC.getType()).directAction(EquipmentFactorTypeEnum.DIRECT_DEGREE.getType()).updVal(rule.getDegree().toString()).build());
                                            }
                                        } catch (Exception e) {
                                            log.error(e.getMessage(), e);
                                        }
                                    } else {
                                        //已经处于相同的状态，指令执行结果成功
                                        //更新执行结果，指令执行状态更成执行完成，结果成功，设置结束时间
                                        log.info("设备已经处于相同的状态，执行结果成功");
                                        // Nothing is sent because the device already matches, so
                                        // the command counts as done and successful right away.
                                        mainDirect.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                                        mainDirect.setExecuteResult(CommonJudgeEnum.YES.getType());
                                        mainDirect.setFactExecuteTime(LocalDateTime.now());
                                        // Only OPEN and CLOSED reset the equipment's command
                                        // state; a DEGREE command does not.
                                        if (rule.getDirectSign().equals(DirectSignEnum.OPEN.getType())) {
                                            //更新设备为阀门打开的指令
                                            antiControlService.resetEquip(mainDirect.getEquipmentCode(), EquipmentFactorTypeEnum.DIRECT_OPEN);
                                        } else if (rule.getDirectSign().equals(DirectSignEnum.CLOSED.getType())) {
                                            //更新设备为阀门关闭指令
                                            antiControlService.resetEquip(mainDirect.getEquipmentCode(), EquipmentFactorTypeEnum.DIRECT_CLOSE);
                                        }
                                        // The end task is due openDuration minutes from now, for
                                        // example 15 gives 15 minutes later, with the fractional
                                        // part dropped by intValue; the rule record stays
                                        // EXECUTING for that task.
                                        if (ifMonitor) {
                                            //是监控因子类型的，生成一个关闭任务
                                            taskService.createEndTrigger(rule.getId(), LocalDateTime.now().plusMinutes(rule.getOpenDuration().intValue()), mainDirect.getLotNo());
                                        } else {
                                            //更新规则执行记录，执行完成，执行结果成功
                                            ruleRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                                            ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
                                        }
                                    }
                                    // Added whether or not a command was sent, so every rule that
                                    // passes all checks gets exactly one rule record.
                                    ruleRecordList.add(ruleRecord);
                                    // Child commands depend only on the trigger type, not on
                                    // whether a command was sent.
                                    if (ifMonitor) {
                                        //如果是监控因子，则加载子规则相关指令
                                        if (!childRuleMap.isEmpty()) {
                                            if (childRuleMap.containsKey(rule.getId())) {
                                                loadChildDirect(childRuleMap.get(rule.getId()), mainDirect.getLotNo(), recordList);
                                            }
                                        }
                                    }
                                    //记录本次执行的仪表数值时间
                                    rule.setDataTime(realData.getDataTime());
                                    controlRuleList.add(rule);
                                    //更新自动规则设置为已执行
                                    AutoRuleSetting setting = autoRuleSettingMap.get(rule.getAutoRuleSettingId());
                                    setting.setStatus(CommonJudgeEnum.YES.getType());
                                    autoRuleSettingList.add(setting);
                                } else {
                                    //添加异常日志记录
                                    logList.add(loadAbnormalLog(rule, DirectAbnormalSignEnum.STATUS_EXCEPTION.getType()));
                                }
                            } else {
                                //添加异常日志记录,存在一个或多个互斥的执行中指令
                                logList.add(loadAbnormalLog(rule, DirectAbnormalSignEnum.EXCLUSIVE.getType()));
                            }
                        }
                    } else {
                        //添加异常日志记录
                        logList.add(loadAbnormalLog(rule, DirectAbnormalSignEnum.DATA_TIME.getType()));
                    }
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
        // Commands were already sent during the loop; the saves come afterwards in this fixed
        // order, inside the caller's transaction when reached from immediateExecuteRule.
        if (CollectionUtil.isNotEmpty(recordList)) {
            directRecordService.saveBatch(recordList);
        }
        if (CollectionUtil.isNotEmpty(logList)) {
            directAbnormalLogService.saveBatch(logList);
        }
        if (CollectionUtil.isNotEmpty(controlRuleList)) {
            controlRuleService.updateBatchById(controlRuleList);
        }
        if (CollectionUtil.isNotEmpty(autoRuleSettingList)) {
            autoRuleSettingService.updateBatchById(autoRuleSettingList);
        }
        if (CollectionUtil.isNotEmpty(ruleRecordList)) {
            ruleRecordService.saveBatch(ruleRecordList);
        }
    }

    /**
     * Links the rule record to the lot number, main rule and setting; the overall consequence is
     * set later only in the already-matching, non-monitor case.
     */
    private RuleRecord loadRuleRecord(String lotNo, Long controlRuleId, Long autoRuleSettingId) {
        RuleRecord dto = new RuleRecord();
        dto.setLotNo(lotNo);
        dto.setMainControlRuleId(controlRuleId);
        dto.setOverallStatus(ExecuteStatusEnum.EXECUTING.getType());
        dto.setAutoRuleSettingId(autoRuleSettingId);
        return dto;
    }

    /**
     * 判断是否已经处于相同的状态
     *
     * @param rule       规则
     * @param realStatus 实时数据
     * @return boolean true : 未处于相同的状态
     */
    private boolean judgeIfExistSameDirect(ControlRule rule, EquipmentRealStatus realStatus) {
        // A DEGREE rule with a degree compares valve openings: rule 50 against a current opening
        // of 30 returns true, so a command is sent.
        if (rule.getDegree() != null && rule.getDirectSign().equals(DirectSignEnum.DEGREE.getType())) {
            return !rule.getDegree().equals(realStatus.getValveDegree());
        } else {
            // Otherwise the command sign is compared with the equipment status code, which assumes
            // the two use the same values; realStatus is non-null because judgeRunningStatus has
            // already passed.
            return !rule.getDirectSign().equals(realStatus.getStatus());
        }
    }

    /**
     * 判断运行状态：当前：非离线、非故障
     *
     * @param equipmentCode    设备编号
     * @param equipmentStatusMap 设备状态
     * @return boolean
     */
    private boolean judgeRunningStatus(String equipmentCode, Map<String, EquipmentRealStatus> equipmentStatusMap) {
        // Equipment with no status entry counts as not running, which dealRule logs as a status
        // exception.
        if (equipmentStatusMap == null) {
            return false;
        }
        if (!equipmentStatusMap.containsKey(equipmentCode)) {
            return false;
        }
        if (equipmentStatusMap.containsKey(equipmentCode)) {
            // Only FAULT and OFFLINE block the rule; a null status throws and is caught per rule
            // in dealRule.
            return !equipmentStatusMap.get(equipmentCode).getStatus().equals(EquipmentStatusEnum.FAULT.getType()) && !equipmentStatusMap.get(equipmentCode).getStatus().equals(EquipmentStatusEnum.OFFLINE.getType());
        }
        return true;
    }

    /**
     * 判断排它性指令
     *
     * @param directRecordMap 指令记录
     * @param rule            规则
     * @return boolean 为0，无互斥指令，否则，则互斥
     */
    private boolean judgeIfExclusive(Map<String, List<DirectRecord>> directRecordMap, ControlRule rule) {
        // Returns true when nothing conflicts; with no executing commands for the equipment, there
        // is nothing to clash with.
        if (directRecordMap == null) {
            return true;
        }
        if (!directRecordMap.containsKey(rule.getEquipmentCode())) {
            return true;
        }
        if (directRecordMap.containsKey(rule.getEquipmentCode())) {
            long exclusiveDirectCount;
            // Checked the same way as in judgeIfExistSameDirect: a DEGREE rule with a degree is
            // compared by action and degree, and any other rule by action alone.
            if (Objects.nonNull(rule.getDegree()) && rule.getDirectSign().equals(DirectSignEnum.DEGREE.getType())) {
                // Any executing command that is not a DEGREE at the same degree conflicts. For
                // rule DEGREE 50, an executing DEGREE 50 gives a count of 0 and passes, while
                // DEGREE 30 or OPEN counts 1 and blocks.
                exclusiveDirectCount = directRecordMap.get(rule.getEquipmentCode()).stream().filter(e -> !e.getExecuteAction().equals(DirectSignEnum.DEGREE.getType()) || !e.getValveDegree().equals(rule.getDegree())).count();
            } else {
                // Only a different action conflicts: an executing OPEN does not block another OPEN
                // rule but does block a CLOSED one.
                exclusiveDirectCount = directRecordMap.get(rule.getEquipmentCode()).stream().filter(e -> !e.getExecuteAction().equals(rule.getDirectSign())).count();
            }
            // The rule may proceed only when the conflict count equals Constants.ZERO.
            return exclusiveDirectCount == Constants.ZERO.longValue();
        }
        return false;
    }

    /**
     * 判断仪表数值时间
     *
     * @param dataTime        仪表数值时间
     * @param lastExecuteTime 上一次执行的仪表数值时间
     * @return boolean ： true 为满足条件，否则 则异常
     */
    private boolean judgeDataTime(LocalDateTime dataTime, LocalDateTime lastExecuteTime) {
        // A rule that has never run has no stored time, so any reading is accepted.
        if (lastExecuteTime == null) {
            return true;
        }
        // Strictly after, so an equal time is rejected; a null reading time against a stored one
        // throws and is caught per rule.
        return dataTime.isAfter(lastExecuteTime);
    }

    /**
     * 生成异常日志
     *
     * @param rule 控制规则
     * @param sign 异常标识
     * @return DirectAbnormalLog
     */
    private DirectAbnormalLog loadAbnormalLog(ControlRule rule, Integer sign) {
        // This local variable named log hides the class logger inside this method.
        DirectAbnormalLog log = new DirectAbnormalLog();
        log.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        log.setControlRuleId(rule.getId());
        // The description comes from the abnormal-sign enum, and the sign itself is stored
        // alongside it so both the code and its text are kept.
        log.setDescription(DirectAbnormalSignEnum.getNameByType(sign));
        log.setDirectSign(rule.getDirectSign());
        log.setEquipmentCode(rule.getEquipmentCode());
        log.setExceptionSign(sign);
        return log;
    }
}
