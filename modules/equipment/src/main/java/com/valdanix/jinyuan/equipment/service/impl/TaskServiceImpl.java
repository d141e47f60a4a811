/*
 * Ends timed equipment-control batches (lots). It schedules a one-shot Quartz job per control rule
 * and lot number. When that job fires, it records a closing direct command, settles it or sends a
 * close command depending on the equipment's live status, and updates the lot's rule record and
 * auto rule setting. Separately, endDirectors marks a given set of direct records as failed, logs
 * them as abnormal and recomputes each lot's overall outcome through updateConsequence.
 * createEndTrigger packs the control rule id and lot number into the job name and EndRunningJob
 * unpacks them, so both must keep the same name format.
 */
package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DirectAbnormalSignEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EndDirectSceneEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteConsequenceEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.OperateSignEnum;
import com.valdanix.jinyuan.equipment.enums.TriggerOrderEnum;
import com.valdanix.jinyuan.equipment.helper.ApplicationContextHelper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.service.TaskService;
import com.valdanix.jinyuan.equipment.support.Constants;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 定时任务 服务实现类
 * </p>
 *
 */
@Service
public class TaskServiceImpl implements TaskService {

    /**
     * Also used by the nested EndRunningJob; inside loadLog a local variable of the same name
     * hides it.
     */
    private static final Logger log = LoggerFactory.getLogger(TaskServiceImpl.class);

    /**
     * Registers end jobs; EndRunningJob also reaches it through the service instance to delete its
     * own job.
     */
    @Resource
    private Scheduler scheduler;
    /**
     * Reads and writes direct records, the per-rule commands of a lot.
     */
    @Resource
    private DirectRecordService directRecordService;
    /**
     * Holds one rule record per lot, with its overall status and consequence.
     */
    @Resource
    private RuleRecordService ruleRecordService;
    /**
     * Auto rule settings are reset once a lot has finished executing.
     */
    @Resource
    private AutoRuleSettingService autoRuleSettingService;

    /**
     * Stores the abnormal log entries that endDirectors builds.
     */
    @Resource
    private DirectAbnormalLogService directAbnormalLogService;
    /**
     * Sends open and close commands to equipment and resets equipment control results;
     * EndRunningJob uses it through the service it receives.
     */
    @Resource
    private AntiControlService antiControlService;

    /**
     * Prefix of the trigger identity; the full identity is this prefix plus
     * "_<controlRuleId>-<lotNo>".
     */
    private final static String END_RUNNING_JOB_KEY = "endRunningCronTrigger";
    /**
     * Prefix of the job name, and EndRunningJob only acts on names starting with it; it contains
     * neither "_" nor "-", so the first of each in the name are the separators the job parses.
     */
    private final static String END_RUNNING_JOB_NAME = "endRunning";


    /**
     * create end trigger
     *
     * @param controlRuleId controlRuleId
     * @param endTime       endTime
     * @param lotNo         lotNo
     */
    @Override
    public void createEndTrigger(Long controlRuleId, LocalDateTime endTime, String lotNo) {
        try {
            // For rule 12 and lot A-7 the job name becomes endRunning_12-A-7, which EndRunningJob
            // splits at the first "_" and the first "-" back into 12 and A-7, so a dash inside the
            // lot number survives.
            String name = "_" + controlRuleId + "-" + lotNo;
            JobKey jobKey = JobKey.jobKey(END_RUNNING_JOB_NAME + name);
            // Scheduling the same rule and lot again replaces the earlier end job, so only the
            // latest end time is kept.
            if (scheduler.checkExists(jobKey)) {
                scheduler.deleteJob(jobKey);
            }
            JobDetail jobDetail = JobBuilder.newJob(EndRunningJob.class).withIdentity(jobKey).build();
            // The running service instance is handed to the job here, since Quartz builds
            // EndRunningJob itself and the job has no fields of its own.
            jobDetail.getJobDataMap().put("service", this);
            // endTime is read as wall-clock time in the JVM's default zone.
            Date date = Date.from(endTime.atZone(ZoneId.systemDefault()).toInstant());
            // 创建一个触发器
            Trigger trigger = TriggerBuilder.newTrigger().forJob(jobKey)
                    .withIdentity(END_RUNNING_JOB_KEY + name)
                    .startAt(date)
                    .withDescription("规则ID为：" + controlRuleId + ",批号为" + lotNo + "的发送停止指令任务").build();
            // A trigger with only a start time fires once, at that instant.
            scheduler.scheduleJob(jobDetail, trigger);
            // 启动调度器
            scheduler.start();
        } catch (Exception e) {
            // Failures are only logged by message, so a caller cannot tell that the end job was
            // not scheduled.
            log.error(e.getMessage());
        }
    }

    /**
     * 结束下发
     *
     * @param directRecordList directRecordList
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void endDirectors(List<DirectRecord> directRecordList, Integer scene) {
        // Marks each given record as executed and failed. When a record belongs to its lot's main
        // control rule, every stored record of that lot is failed too, and each is logged as
        // abnormal under scene. The lots' per-rule results are collected first, overwritten with
        // failure for the ended records and passed to updateConsequence. That method is called
        // directly on this object, so it runs inside this method's transaction. scene must be
        // non-null, since loadLog compares against it.
        log.info("start execute the method of endDirectors");
        Map<String, RuleRecord> ruleRecordMap = new HashMap<>(16);
        Map<Long, AutoRuleSetting> autoRuleSettingMap = new HashMap<>(16);
        // Per lot number, maps each control rule id to its execute result; a null result means
        // unfinished, which updateConsequence counts separately.
        Map<String, Map<Long, Integer>> resultMap = new HashMap<>(16);
        List<DirectRecord> updateList = new ArrayList<>();
        List<DirectAbnormalLog> logList = new ArrayList<>();
        try {
            Set<String> lotNos = directRecordList.stream().map(DirectRecord::getLotNo).collect(Collectors.toSet());
            Set<Long> autoSettingIds = directRecordList.stream().map(DirectRecord::getAutoRuleSettingId).collect(Collectors.toSet());
            // An empty input list yields empty sets and stops here with nothing written.
            if (CollUtil.isEmpty(lotNos)) {
                return;
            }
            if (CollUtil.isEmpty(autoSettingIds)) {
                return;
            }

            List<AutoRuleSetting> settings = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery()
                    .in(AutoRuleSetting::getId, autoSettingIds));
            if (CollectionUtils.isNotEmpty(settings)) {
                // Setting ids are primary keys, so toMap needs no merge function here.
                autoRuleSettingMap.putAll(settings.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity())));
            }

            List<RuleRecord> ruleRecordList = ruleRecordService.list(Wrappers.<RuleRecord>lambdaQuery()
                    .in(RuleRecord::getLotNo, lotNos));
            if (CollectionUtils.isNotEmpty(ruleRecordList)) {
                // If several rule records share a lot number, the last one returned wins.
                ruleRecordMap.putAll(ruleRecordList.stream().collect(Collectors.toMap(RuleRecord::getLotNo, Function.identity(), (e1, e2) -> e2)));
            }
            List<DirectRecord> allDirectList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery().in(DirectRecord::getLotNo, lotNos));
            // Only lots with stored records appear here, and resultMap is built from this map, so
            // the two share their keys.
            Map<String, List<DirectRecord>> directRecordMap = allDirectList.stream().collect(Collectors.groupingBy(DirectRecord::getLotNo));
            directRecordMap.forEach((k, v) -> {
                Map<Long, Integer> res = new HashMap<>(16);
                v.forEach(i -> {
                    // HashMap.put keeps the last record per control rule id and accepts a null
                    // result, so a rule with several records reports the one listed last.
                    Integer integer = res.put(i.getControlRuleId(), i.getExecuteResult());
                });
                resultMap.put(k, res);
            });

            directRecordList.forEach(i -> {
                // Without a rule record for its lot, the record is only marked failed: no abnormal
                // log is written and resultMap is left untouched.
                if (ruleRecordMap.isEmpty() || !ruleRecordMap.containsKey(i.getLotNo())) {
                    loadDirect(i);
                    updateList.add(i);
                } else {
                    RuleRecord ruleRecord = ruleRecordMap.get(i.getLotNo());
                    // Ending the main rule's record ends the whole lot: every stored record of
                    // that lot is marked failed and logged as a child entry.
                    if (ruleRecord.getMainControlRuleId().equals(i.getControlRuleId())) {
                        // childList comes from the database query, not from directRecordList, so
                        // its objects are separate from the ones passed in.
                        List<DirectRecord> childList = directRecordMap.get(i.getLotNo());
                        loadDirect(i);
                        updateList.add(i);
                        if (CollectionUtils.isNotEmpty(childList)) {
                            childList.forEach(s -> {
                                loadDirect(s);
                                updateList.add(s);
                                // Only rule ids already present in resultMap are overwritten, so
                                // the counts in updateConsequence cover stored records only.
                                if (resultMap.containsKey(s.getLotNo()) && resultMap.get(s.getLotNo()).containsKey(s.getControlRuleId())) {
                                    resultMap.get(s.getLotNo()).put(s.getControlRuleId(), CommonJudgeEnum.NO.getType());
                                }
                                loadLog(s, scene, false, logList);
                            });
                        }
                    } else {
                        // A record of a non-main rule ends alone, and the rest of its lot is left
                        // as it is.
                        loadDirect(i);
                        updateList.add(i);
                    }
                    // The ended record itself is logged with the main-rule flag on both branches.
                    loadLog(i, scene, true, logList);
                    if (resultMap.containsKey(i.getLotNo()) && resultMap.get(i.getLotNo()).containsKey(i.getControlRuleId())) {
                        resultMap.get(i.getLotNo()).put(i.getControlRuleId(), CommonJudgeEnum.NO.getType());
                    }
                }
            });
            if (CollectionUtils.isNotEmpty(updateList)) {
                // Updates by primary key, so the records passed in must already carry their ids.
                directRecordService.updateBatchById(updateList);
            }
            if (CollectionUtils.isNotEmpty(logList)) {
                // Log entries are inserted only after the direct record updates, within the same
                // transaction.
                directAbnormalLogService.saveBatch(logList);
            }
            // update lot_no consequence
            updateConsequence(ruleRecordMap, directRecordMap, resultMap, autoRuleSettingMap);
            log.info("end execute the method of endDirectors");
        } catch (Exception e) {
            // Errors are logged and rethrown, so the surrounding transaction rolls back whatever was
            // already written.
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    /**
     * update lot_no overall consequence and autoRuleSetting status
     *
     * @param ruleRecordMap ruleRecordList
     * @param allDirectMap  allDirectMap
     * @param resultMap     resultMap
     * @param settingMap    settingMap
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateConsequence(Map<String, RuleRecord> ruleRecordMap, Map<String, List<DirectRecord>> allDirectMap,
                                  Map<String, Map<Long, Integer>> resultMap, Map<Long, AutoRuleSetting> settingMap) {
        // For each lot that has both a rule record and stored direct records, counts its results
        // in resultMap as unfinished (null), successful or failed, and sets the rule record's
        // overall status and consequence from those counts. The caller's RuleRecord and
        // AutoRuleSetting objects are changed in place, then written in two batches. Example: {6:
        // NO, 7: NO} gives 0 unfinished and 2 failed, so the lot becomes EXECUTED with FAIL; {6:
        // YES, 7: null} gives 1 unfinished and 1 success, so it gets PART_SUCCESS and its status
        // stays as it was.
        List<RuleRecord> ruleRecordList = new ArrayList<>();
        List<AutoRuleSetting> autoRuleSettingList = new ArrayList<>();
        log.info("start execute the method of updateConsequence");
        try {
            ruleRecordMap.forEach((k, v) -> {
                // A lot found here also has an entry in resultMap, because both maps are built
                // from the same grouping.
                if (allDirectMap.containsKey(k)) {
                    long unFinishNum = resultMap.get(k).values().stream().filter(Objects::isNull).count();
                    long successNum = resultMap.get(k).values().stream().filter(e1 -> e1 != null && e1.equals(CommonJudgeEnum.YES.getType())).count();
                    long failNum = resultMap.get(k).values().stream().filter(e1 -> e1 != null && e1.equals(CommonJudgeEnum.NO.getType())).count();
                    if (unFinishNum == 0) { // nobody is executing
                        v.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                    }
                    // All results being successful means none are null, so EXECUTED is set here as
                    // well.
                    if (successNum == resultMap.get(k).values().size()) { // all execute success
                        v.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
                        v.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                    } else if (successNum > 0) { // at least one is success
                        v.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
                    } else if (failNum == resultMap.get(k).values().size()) { // all execute fail
                        v.setOverallConsequence(ExecuteConsequenceEnum.FAIL.getType());
                    }
                    // getOverallStatus must be non-null here. Once the lot is executed its auto rule
                    // setting is reset, unless the setting has been deleted and is not in settingMap.
                    if (v.getOverallStatus().equals(ExecuteStatusEnum.EXECUTED.getType()) && settingMap.containsKey(v.getAutoRuleSettingId())) {
                        AutoRuleSetting setting = settingMap.get(v.getAutoRuleSettingId());
                        setting.setStatus(CommonJudgeEnum.NO.getType());
                        autoRuleSettingList.add(setting);
                    }
                    // Every matched lot is written back, even when its values did not change.
                    ruleRecordList.add(v);
                }
            });
            if (CollectionUtil.isNotEmpty(ruleRecordList)) {
                ruleRecordService.updateBatchById(ruleRecordList);
            }
            if (CollectionUtil.isNotEmpty(autoRuleSettingList)) {
                autoRuleSettingService.updateBatchById(autoRuleSettingList);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Rethrown so a surrounding transaction rolls back the batch updates.
            throw e;
        }

        log.info("end execute the method of updateConsequence");
    }

    /**
     * load directAbnormalLog
     *
     * @param record    record
     * @param scene     scene
     * @param ifMainRule ifMainRule
     * @param logList   logList
     */
    private void loadLog(DirectRecord record, Integer scene, boolean ifMainRule, List<DirectAbnormalLog> logList) {
        // Builds one abnormal log entry for a direct record and appends it to logList. Its text
        // and exception sign depend on scene and on whether the record is treated as a main rule.
        DirectAbnormalLog log = new DirectAbnormalLog();
        log.setDirectSign(record.getExecuteAction());
        log.setAutoRuleSettingId(record.getAutoRuleSettingId());
        // The control rule id field receives the direct record's control rule id.
        log.setControlRuleId(record.getControlRuleId());
        log.setEquipmentCode(record.getEquipmentCode());
        // This second call overwrites the sign set from the execute action above, so the stored
        // direct sign is the record's operate sign.
        log.setDirectSign(record.getOperateSign());
        // Scenes other than OFFLINE and DIRECT_EXCEPTION still add the entry, but with no
        // description or exception sign; a null scene throws here.
        if (scene.equals(EndDirectSceneEnum.OFFLINE.getType())) {
            // The scenes differ only in the sign given to main rules; child records get
            // CHILD_AUTO_FAIL in both scenes.
            if (ifMainRule) {
                log.setDescription(DirectAbnormalSignEnum.AUTO_FAIL.getName());
                log.setExceptionSign(DirectAbnormalSignEnum.AUTO_FAIL.getType());
            } else {
                log.setDescription(DirectAbnormalSignEnum.CHILD_AUTO_FAIL.getName());
                log.setExceptionSign(DirectAbnormalSignEnum.CHILD_AUTO_FAIL.getType());
            }
        } else if (scene.equals(EndDirectSceneEnum.DIRECT_EXCEPTION.getType())) {
            if (ifMainRule) {
                log.setDescription(DirectAbnormalSignEnum.FIVE_AUTO_FAIL.getName());
                log.setExceptionSign(DirectAbnormalSignEnum.FIVE_AUTO_FAIL.getType());
            } else {
                log.setDescription(DirectAbnormalSignEnum.CHILD_AUTO_FAIL.getName());
                log.setExceptionSign(DirectAbnormalSignEnum.CHILD_AUTO_FAIL.getType());
            }
        }
        logList.add(log);
    }

    /**
     * load the directRecord which need update
     *
     * @param directRecord directRecord
     */
    private void loadDirect(DirectRecord directRecord) {
        // Marks the record executed with a failed result, in memory only; callers collect it for a
        // batch update.
        directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
        directRecord.setExecuteResult(CommonJudgeEnum.NO.getType());
        // Times already set are kept; only missing fact-execute and trigger times get the current
        // time.
        if (Objects.isNull(directRecord.getFactExecuteTime())) {
            directRecord.setFactExecuteTime(LocalDateTime.now());
        }
        if (Objects.isNull(directRecord.getTriggerTime())) {
            directRecord.setTriggerTime(LocalDateTime.now());
        }
    }

    /**
     * quartz任务，执行结束指令
     *
     */
    public static class EndRunningJob implements Job {

        /**
         * Runs once at a lot's end time. It decodes the control rule id and lot number from its
         * job name and creates a closing direct record. Then, depending on the equipment's live
         * status and the rule's trigger order, it either settles the close without a command or
         * sends one, and writes the record, the lot's rule record and possibly the auto rule
         * setting. It takes the service from the job data map and other services from the
         * application context by bean name. Every exception is caught and logged, so Quartz never
         * sees the job fail.
         */
        @Override
        @Transactional(rollbackFor = Exception.class)
        public void execute(JobExecutionContext jobExecutionContext) {
            log.info("开始执行生成结束指令任务");
            try {
                // The key comes from the trigger, which createEndTrigger bound to this job with
                // forJob, so it equals the job's own key.
                JobKey jobKey = jobExecutionContext.getTrigger().getJobKey();
                String key = jobKey.getName();
                TaskServiceImpl service = (TaskServiceImpl) jobExecutionContext.getMergedJobDataMap().get("service");
                // A job whose name lacks this prefix does nothing.
                if (key.startsWith(END_RUNNING_JOB_NAME)) {
                    // For endRunning_12-A-7, the text between the first "_" and the first "-" is
                    // 12, and everything after that dash is A-7.
                    Long controlRuleId = Long.parseLong(key.substring(key.indexOf("_") + 1, key.indexOf("-")));
                    String lotNo = key.substring(key.indexOf("-") + 1);
                    ControlRuleService controlRuleService = (ControlRuleService) ApplicationContextHelper.getBean("controlRuleService");
                    ControlRule rule = controlRuleService.getById(controlRuleId);
                    // If the control rule no longer exists when the job fires, the job ends
                    // without writing anything.
                    if (rule != null) {
                        List<DirectRecord> directRecordList = new ArrayList<>();
                        AutoRuleSettingService autoRuleSettingService = (AutoRuleSettingService) ApplicationContextHelper.getBean("autoRuleSettingService");
                        RuleRecordService ruleRecordService = (RuleRecordService) ApplicationContextHelper.getBean("ruleRecordService");
                        EquipmentRealStatusService equipmentRealStatusService = (EquipmentRealStatusService) ApplicationContextHelper.getBean("equipmentRealStatusService");
                        DirectRecordService directRecordService = (DirectRecordService) ApplicationContextHelper.getBean("directRecordService");
                        AutoRuleSetting autoRuleSetting = autoRuleSettingService.getById(rule.getAutoRuleSettingId());
                        List<EquipmentRealStatus> equipmentRealStatusList = equipmentRealStatusService.list(
                                Wrappers.<EquipmentRealStatus>lambdaQuery()
                                        .eq(EquipmentRealStatus::getCode, rule.getEquipmentCode()));
                        List<RuleRecord> ruleList = ruleRecordService.list(Wrappers.<RuleRecord>lambdaQuery().eq(RuleRecord::getLotNo, lotNo));
                        // Assumes the lot has at least one rule record; an empty list throws here,
                        // and the exception is only logged.
                        RuleRecord ruleRecord = ruleList.get(0);
                        if (CollectionUtils.isNotEmpty(equipmentRealStatusList)) {
                            // Only the first live status row for the equipment code is used.
                            EquipmentRealStatus realStatus = equipmentRealStatusList.get(0);
                            // The end record starts as EXECUTING with no result; the branches
                            // below either settle it now or leave it for the command they send.
                            DirectRecord record = service.loadEndDirect(rule, lotNo);
                            // With the first trigger order only the lot's records still in WAIT
                            // status count as children; the other order looks at all of the lot's
                            // records.
                            if (rule.getTriggerOrder().equals(TriggerOrderEnum.FIRST.getType())) { // 执行顺序是1
                                List<DirectRecord> childDirectList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                                        .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.WAIT.getType())
                                        .eq(DirectRecord::getLotNo, lotNo));
                                if (realStatus.getStatus().equals(EquipmentStatusEnum.STOP.getType())) {
                                    // 设备状态已经是停止，则反控物不发送指令，更新结束指令状态为成功
                                    record.setFactExecuteTime(LocalDateTime.now());
                                    record.setExecuteResult(CommonJudgeEnum.YES.getType());
                                    record.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    if (CollUtil.isNotEmpty(childDirectList)) {
                                        service.dealChildRuleData(childDirectList, true);
                                        directRecordList.addAll(childDirectList);
                                    }
                                    // The overall status is not set to EXECUTED here because the
                                    // children were just started, so the auto rule setting is not
                                    // reset either.
                                    ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
                                } else if (realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) ||
                                        realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())) {
                                    // 设备状态为故障或者离线，更新结束指令和子指令状态为失败
                                    record.setFactExecuteTime(LocalDateTime.now());
                                    record.setExecuteResult(CommonJudgeEnum.NO.getType());
                                    record.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    // The children are marked failed and their equipment is reset;
                                    // an empty child list leaves nothing to change.
                                    service.dealChildRuleData(childDirectList, false);
                                    // The lot is closed as failed, so the auto rule setting is
                                    // reset further down.
                                    ruleRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.FAIL.getType());
                                } else {
                                    // 发送结束指令
                                    service.antiControlService.sendDirect(SendDirectDTO.builder()
                                            .businessType(DirectSceneEnum.PLC.getType())
                                            .equipmentCode(rule.getEquipmentCode())
                                            .directAction(EquipmentFactorTypeEnum.DIRECT_CLOSE.getType())
                                            .updVal("True").build());
                                }
                            } else { // 执行顺序时2
                                // With the other trigger order, every record of the lot is read,
                                // whatever its status.
                                List<DirectRecord> childDirects = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                                        .eq(DirectRecord::getLotNo, lotNo));
                                // 正在执行的子规则
                                long unfinishedNum = childDirects.stream()
                                        .filter(e1 -> e1.getExecuteStatus().equals(ExecuteStatusEnum.EXECUTING.getType())
                                                && !e1.getControlRuleId().equals(rule.getId())).count();
                                // unfinishedNum counts the lot's other rules still EXECUTING;
                                // records of this closing rule are excluded.
                                if (realStatus.getStatus().equals(EquipmentStatusEnum.STOP.getType())) {
                                    // 设备状态已经是停止，则结束指令执行成功，并根据子指令判断整批号的执行结果
                                    record.setFactExecuteTime(LocalDateTime.now());
                                    record.setExecuteResult(CommonJudgeEnum.YES.getType());
                                    record.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    if (unfinishedNum > Constants.ZERO.intValue()) { // 当前还有正在执行的子规则
                                        ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
                                    } else { // 当前已经无正在执行的子规则,根据所有子规则执行结果判断整批号的执行结果
                                        // Records of the lot with no execute result yet are not
                                        // counted as failed.
                                        long failNum = childDirects.stream().filter(e1 -> !e1.getControlRuleId().equals(rule.getId())
                                                && CommonJudgeEnum.NO.getType().equals(e1.getExecuteResult())).count();
                                        // Example: other rules with results YES and NO give
                                        // failNum 1 and PART_SUCCESS, while YES and null give 0
                                        // and ALL_SUCCESS.
                                        if (failNum > Constants.ZERO.intValue()) {
                                            ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
                                        } else {
                                            ruleRecord.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
                                        }
                                        ruleRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    }
                                } else if (realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) ||
                                        realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())) {
                                    // 设备故障或者离线则更新结束指令的执行结果为失败
                                    record.setFactExecuteTime(LocalDateTime.now());
                                    record.setExecuteResult(CommonJudgeEnum.NO.getType());
                                    record.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    // On fault or offline the consequence is left unchanged, and
                                    // the lot is closed only when no other rule is still running.
                                    if (unfinishedNum == Constants.ZERO.intValue()) { // 当前已经无正在执行的子规则
                                        ruleRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                                    }
                                } else {
                                    // 其余情况发送结束指令
                                    service.antiControlService.sendDirect(SendDirectDTO.builder()
                                            .businessType(DirectSceneEnum.PLC.getType())
                                            .equipmentCode(rule.getEquipmentCode())
                                            .directAction(EquipmentFactorTypeEnum.DIRECT_CLOSE.getType())
                                            .updVal("True").build());
                                }
                            }
                            // The end record is saved whichever branch ran; after a close command
                            // was sent it stays EXECUTING.
                            directRecordList.add(record);
                            // 批号下发结束后，重置设备控制结果
                            if (record.getExecuteStatus().equals(ExecuteStatusEnum.EXECUTED.getType())) {
                                // The equipment's close result is reset only when the end record
                                // was settled here.
                                service.antiControlService.resetEquip(record.getEquipmentCode(), EquipmentFactorTypeEnum.DIRECT_CLOSE);
                            }
                        } else {
                            // 设备实时状态都为空，则删除该任务
                            service.scheduler.deleteJob(jobKey);
                        }
                        // The rule record is written even when the equipment had no live status
                        // and the job was deleted.
                        ruleRecordService.updateById(ruleRecord);
                        if (CollectionUtil.isNotEmpty(directRecordList)) {
                            // The new end record has no id yet and is inserted; child records from
                            // the database carry ids and are updated.
                            directRecordService.saveOrUpdateBatch(directRecordList);
                        }
                        // A null overall status throws here, and the exception is only logged.
                        if (ruleRecord.getOverallStatus().equals(ExecuteStatusEnum.EXECUTED.getType())) {
                            autoRuleSetting.setStatus(CommonJudgeEnum.NO.getType()); // 更新该批号已经执行结束
                            autoRuleSettingService.updateById(autoRuleSetting);
                        }
                    }
                }
            } catch (Exception e) {
                // Only the message is logged, without the stack trace, and the exception is not
                // rethrown.
                log.error(e.getMessage());
            }
            log.info("执行生成结束指令任务完毕");
        }
    }


    /**
     * 加载结束指令数据
     *
     * @param rule              rule
     * @param lotNo             lotNo
     * @return DirectRecord
     */
    private DirectRecord loadEndDirect(ControlRule rule, String lotNo) {
        // Builds a new, unsaved closing record for the rule and lot, with no id, result or fact
        // time; EndRunningJob fills these in according to the equipment status.
        DirectRecord record = new DirectRecord();
        // 主规则批号
        record.setLotNo(lotNo);
        record.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        record.setControlRuleId(rule.getId());
        // 触发指令时间
        record.setTriggerTime(LocalDateTime.now());
        // 发送停止指令
        record.setExecuteAction(DirectSignEnum.CLOSED.getType());
        record.setExecuteDescription(DirectSignEnum.CLOSED.getName());
        // 自动执行指令
        record.setOperateSign(OperateSignEnum.AUTO.getType());
        // 设置设备
        record.setEquipmentCode(rule.getEquipmentCode());
        record.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
        return record;
    }

    /**
     * 批量处理子指令
     *
     * @param childDirectList 子指令集合
     * @param isNormal        结束指令的执行结果
     */
    private void dealChildRuleData(List<DirectRecord> childDirectList, boolean isNormal) {
        // Changes each child record in place, and callers decide whether to save them. With
        // isNormal, each child's equipment gets an open command and the child becomes EXECUTING
        // without a result. Otherwise each child is marked executed and failed, and its equipment
        // control result is reset.
        childDirectList.forEach(i -> {
            i.setTriggerTime(LocalDateTime.now());
            if (isNormal) {
                // 结束指令执行结果为成功，则发送子指令
                antiControlService.sendDirect(SendDirectDTO.builder()
                        .businessType(DirectSceneEnum.PLC.getType())
                        .equipmentCode(i.getEquipmentCode())
                        .directAction(EquipmentFactorTypeEnum.DIRECT_OPEN.getType())
                        .updVal("True").build());
                i.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
            } else {
                // 结束指令执行结果为失败，则更新子指令失败
                i.setFactExecuteTime(LocalDateTime.now());
                i.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                i.setExecuteResult(CommonJudgeEnum.NO.getType());
                // The reset checks the child's operate sign against the open and closed direct
                // signs; any other sign leaves the equipment untouched.
                if (i.getOperateSign().equals(DirectSignEnum.OPEN.getType())) {
                    antiControlService.resetEquip(i.getEquipmentCode(), EquipmentFactorTypeEnum.DIRECT_OPEN);
                } else if (i.getOperateSign().equals(DirectSignEnum.CLOSED.getType())) {
                    antiControlService.resetEquip(i.getEquipmentCode(), EquipmentFactorTypeEnum.DIRECT_CLOSE);
                }
            }
        });
    }

}
