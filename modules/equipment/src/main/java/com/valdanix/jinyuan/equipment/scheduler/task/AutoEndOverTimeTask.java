/*
 * Every ten minutes, reads the last 40 minutes of equipment samples and takes each device's newest
 * one. On a status change it closes the device's open run segment in the MongoDB collection
 * equipment_running_record and opens a new one, and it upserts the real-time status and per-status
 * duration rows. Devices that already had a status row are then passed to a background executor.
 * That executor checks every executing command for those devices against the new status, writes
 * results and abnormal logs, and rolls results up per lot for filter-press rules. A successful
 * filter-press open command with an open duration schedules a one-shot Quartz job, whose close
 * command a later poll verifies the same way. A device leaving status 3 with newer data also
 * triggers a message on the warning topic.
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
import com.valdanix.jinyuan.equipment.domain.RunningDataTest;
import com.valdanix.jinyuan.equipment.domain.RunningRecordData;
import com.valdanix.jinyuan.equipment.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteConsequenceEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.OperateSignEnum;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentDurationService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.RunningDataTestService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.SnowflakeIdUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.rocketmq.spring.core.RocketMQTemplate;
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
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.mongodb.core.query.UpdateDefinition;
import org.springframework.data.util.Pair;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.MimeTypeUtils;

@Component
public class AutoEndOverTimeTask {

    private static final Logger log = LoggerFactory.getLogger(AutoEndOverTimeTask.class);

    @Resource
    private RunningDataTestService runningDataTestService;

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

    /**
     * Quartz scheduler holding at most one end-running job per control rule; createEndTrigger
     * replaces it and EndRunningJob deletes it when its rule is gone.
     */
    @Resource
    private Scheduler scheduler;

    /**
     * Runs dealRule off the scheduled thread, so command checking starts only after receiveData
     * has written its batches.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    /**
     * Topic for the message built in relieveOfflineWarn, read from property topic.warn.
     */
    @Value("${topic.warn}")
    private String warnTopic;

    @Resource
    private RocketMQTemplate rocketMQTemplate;

    /**
     * Shared formatter for every time string written to MongoDB and to the warning message.
     * loadMongoData finds an open segment by matching startTime as text, so loadAddMongoData and
     * loadMongoData must keep this one pattern.
     */
    private static final DateTimeFormatter fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Prefix of trigger names, joined to the control rule id with an underscore.
     */
    static final String END_RUNNING_JOB_KEY = "endRunningCronTrigger";

    /**
     * Prefix of job names. EndRunningJob reads the rule id back after the first underscore, so
     * this prefix must not contain an underscore itself.
     */
    static final String END_RUNNING_JOB_NAME = "endRunning";

    /**
     * Fires at second 0 of every tenth minute. The read window is 40 minutes, so a sample is seen
     * by several runs, and the status and segment updates below act only on data newer than the
     * stored status.
     */
    @Scheduled(cron="0 */10 * * * ?")
    public void receiveData() {
        // Samples whose dataTime lies in the last 40 minutes; an empty result skips the whole run,
        // including command checking.
        List<RunningDataTest> list = getRunningData();
        if(CollectionUtil.isNotEmpty(list)) {
            Map<String, EquipmentRealStatus> realStatusMap = new HashMap<>(16);
            Map<String, List<EquipmentDuration>> equipmentDurationMap = new HashMap<>(16);
            //mongo批量修改
            List<Pair<Query, UpdateDefinition>> updateList = new ArrayList<>();
            //mongo新增数据
            List<RunningRecordData> addList = new ArrayList<>();

            //更新设备实时状态
            List<EquipmentRealStatus> updateRealList = new ArrayList<>();

            //更新设备运行时长
            List<EquipmentDuration> equipmentDurationList = new ArrayList<>();

            //待核对指令执行结果的设备实时状态
            List<EquipmentRealStatus> updateRealStatusList = new ArrayList<>();
            // Bulk op for closing open segments; in unordered mode, one failed update does not
            // stop the others.
            BulkOperations updOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record" );

            // One group per device code; only the newest sample of each group is used below.
            Map<String, List<RunningDataTest>> dataMap = list.stream().collect(Collectors.groupingBy(RunningDataTest::getCode));

            // All real-status rows are loaded. toMap throws IllegalStateException if two rows
            // share a code, so codes must be unique in that table.
            List<EquipmentRealStatus> realList = equipmentRealStatusService.list();
            if(CollectionUtil.isNotEmpty(realList)){
                realStatusMap.putAll(realList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity())));
            }
            List<EquipmentDuration> equipmentDurations = equipmentDurationService.list();
            if(CollectionUtil.isNotEmpty(equipmentDurations)){
                // Duration rows keyed as code_status, e.g. device P1 in status 1 gives P1_1; when
                // several rows share a key, only the first is used.
                equipmentDurationMap.putAll(equipmentDurations.stream().collect(Collectors.groupingBy(i -> i.getCode() + "_" + i.getStatus())));
            }
            dataMap.forEach((k,v) -> {
                // Sorting newest first makes index 0 the latest sample; the sort reorders the
                // grouped list in place.
                v.sort(Comparator.comparing(RunningDataTest::getDataTime).reversed());
                // 最新一条数据
                RunningDataTest newData = v.get(0);
                // A device without a status row gets a fresh row and an open segment. It is not
                // added to updateRealStatusList, so its commands are not checked on this run.
                if((realStatusMap.isEmpty() || !realStatusMap.containsKey(k))) {
                    //实时状态表无数据,新增一条
                    EquipmentRealStatus real = new EquipmentRealStatus();
                    loadRealData(updateRealList, real, newData);
                    //新增运行数据
                    loadAddMongoData(addList, newData);
                } else {
                    //有数据，更新
                    EquipmentRealStatus real = realStatusMap.get(k);

                    //如果当前状态为离线
                    if(real.getStatus().equals(3) && real.getDataTime().isBefore(newData.getDataTime())){
                        //若新数据时间大于旧数据时间，说明上传了数据，将反馈离线指令——待接收的状态做解除
                        relieveOfflineWarn(newData);
                    }

                    //说明是新来的数据
                    if (newData.getDataTime().isAfter(real.getDataTime()) && !newData.getAction().equals(real.getStatus())) {
                        //更新数据运行结束时间和时长
                        loadMongoData(updateList, addList, newData, real);
                        //设备实时状态表更新
                        loadRealData(updateRealList, real, newData);
                    }
                    // Every known device is queued for command checking, whether or not its status
                    // changed. The offline check above reads the stored status before loadRealData
                    // overwrites it, and dealRule later reads this same object with the newest
                    // values.
                    updateRealStatusList.add(real);
                }

                // Time accumulates on the row for the newest sample's action. A missing key
                // creates a zero-second row starting at that sample.
                if((!equipmentDurationMap.isEmpty() && equipmentDurationMap.containsKey(newData.getCode() + "_" + newData.getAction()))){
                    //设备运行时长表更新
                    EquipmentDuration duration = equipmentDurationMap.get(newData.getCode() + "_" + newData.getAction()).get(0);
                    loadDurationData(equipmentDurationList, newData, duration,OperateEnum.UPDATE.getType());
                }else {
                    //设备运行时长表新增
                    EquipmentDuration duration = new EquipmentDuration();
                    loadDurationData(equipmentDurationList, newData, duration, OperateEnum.ADD.getType());
                }
            });

            if(CollectionUtil.isNotEmpty(updateList)){
                // All segment-closing updates go into one updateMulti call; each pair matches by
                // code, startTime and an empty endTime.
                updOperations.updateMulti(updateList);
                BulkWriteResult result = updOperations.execute();
                log.info("更新{}", result.getUpserts());
            }
            if(CollectionUtil.isNotEmpty(addList)){
                // A second unordered bulk op writes all new open segments, including those for
                // devices seen for the first time.
                BulkOperations addOperations = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, "equipment_running_record" );
                addOperations.insert(addList);
                BulkWriteResult result = addOperations.execute();
                log.info("新增{}", result.getInsertedCount());
            }
            if(CollectionUtil.isNotEmpty(updateRealList)){
                // saveOrUpdateBatch inserts the new status rows and updates the changed existing
                // ones in one call.
                equipmentRealStatusService.saveOrUpdateBatch(updateRealList);
            }
            if(CollectionUtil.isNotEmpty(equipmentDurationList)){
                equipmentDurationService.saveOrUpdateBatch(equipmentDurationList);
            }

            //更新设备实时状态，并处理指令记录表的数据
            if(CollectionUtil.isNotEmpty(updateRealStatusList)){
                // dealRule receives the same status objects that were just saved, so it compares
                // commands against the newest status and valve degree.
                executor.execute(() -> dealRule(updateRealStatusList));
            }
        }
    }

    /**
     * Loads the executing commands for the given devices, every command in the lots they belong
     * to, and their control rules and auto-rule settings, then hands all of it to dealDirectData.
     * Nothing is written unless at least one command, one matching rule and one matching setting
     * are found.
     */
    private void dealRule(List<EquipmentRealStatus> updateRealStatusList) {
        List<String> equipmentCodes = updateRealStatusList.stream().map(EquipmentRealStatus::getCode).collect(Collectors.toList());
        // If a code appears twice, the later status wins.
        Map<String, EquipmentRealStatus> realStatusMap = updateRealStatusList.stream().collect(Collectors.toMap(EquipmentRealStatus::getCode, Function.identity(), (e1, e2) -> e2));

        List<DirectRecord> list = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                .in(DirectRecord::getEquipmentCode, equipmentCodes)
                .eq(DirectRecord::getExecuteStatus, ExecuteStatusEnum.EXECUTING.getType()));

        if(CollectionUtil.isNotEmpty(list)){
            Map<String, List<DirectRecord>> allDirectMap = new HashMap<>();

            // Blank lot numbers are dropped, so commands without a lot never get a lot roll-up.
            Set<String> lotNos = list.stream().map(DirectRecord::getLotNo).filter(lotNo -> StringUtils.isNotBlank(lotNo)).collect(Collectors.toSet());
            Set<Long> controlRuleIds =  list.stream().map(DirectRecord::getControlRuleId).collect(Collectors.toSet());
            Set<Long> autoRuleSettings =  list.stream().map(DirectRecord::getAutoRuleSettingId).collect(Collectors.toSet());

            // Commands of any status in those lots are read, so queryAllConsequence can count both
            // finished and pending siblings.
            List<DirectRecord> recordList = directRecordService.list(Wrappers.<DirectRecord>lambdaQuery()
                    .in(DirectRecord::getLotNo,lotNos));
            if(CollectionUtil.isNotEmpty(recordList)){
                allDirectMap.putAll(recordList.stream().collect(Collectors.groupingBy(DirectRecord::getLotNo)));
            }

            List<ControlRule> allControlRuleList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery().in(ControlRule::getId, controlRuleIds));
            if(CollectionUtil.isNotEmpty(allControlRuleList)){
                Map<Long, ControlRule> ruleMap = allControlRuleList.stream().collect(Collectors.toMap(ControlRule::getId, Function.identity()));

                List<AutoRuleSetting> settingList = autoRuleSettingService.list(Wrappers.<AutoRuleSetting>lambdaQuery().in(AutoRuleSetting::getId, autoRuleSettings));
                if(CollectionUtil.isNotEmpty(settingList)){
                    Map<Long, AutoRuleSetting> settingMap = settingList.stream().collect(Collectors.toMap(AutoRuleSetting::getId, Function.identity()));
                    dealDirectData(list, realStatusMap,ruleMap,settingMap,allDirectMap);
                }
            }
        }
    }

    /**
     * Compares each executing command with its device's newest status. An open command needs
     * RUNNING, a close command needs STOP, a degree command needs an equal valve degree, and any
     * other action passes. Each command is marked EXECUTED with a YES or NO result, and failures
     * also get an abnormal log. Non-filter-press commands get their overall result right away,
     * while filter-press close commands take it from the lot roll-up.
     */
    private void dealDirectData(List<DirectRecord> list, Map<String, EquipmentRealStatus> realStatusMap,Map<Long, ControlRule> ruleMap,Map<Long, AutoRuleSetting> settingMap, Map<String, List<DirectRecord>> allDirectMap) {
        List<DirectRecord> updateList = new ArrayList<>();
        List<DirectAbnormalLog> logList = new ArrayList<>();
        // Lot roll-up results, keyed by the id of the close command they were computed for.
        Map<Long, DirectRecord> parentMap = new HashMap<>(16);

        for (DirectRecord directRecord : list) {
            boolean flag = true;
            boolean ifSet = false;
            // Stays 0 when the command's setting was not loaded, so the command is handled as
            // non-filter-press.
            int controlScene = 0;
            // Always present, since the commands were queried by the codes in this map.
            EquipmentRealStatus status = realStatusMap.get(directRecord.getEquipmentCode());

            if (!settingMap.isEmpty() && settingMap.containsKey(directRecord.getAutoRuleSettingId())) {
                ifSet = true;
                controlScene = settingMap.get(directRecord.getAutoRuleSettingId()).getControlScene();
            }
            //开启
            if(directRecord.getExecuteAction().equals(DirectSignEnum.OPEN.getType())){
                // An open command succeeds only while the device is RUNNING. On success, a
                // filter-press rule with an open duration gets an end job; e.g. openDuration 30 at
                // 10:00 schedules the close for 10:30, replacing any end job the rule already had.
                if(!status.getStatus().equals(EquipmentStatusEnum.RUNNING.getType())){
                    //如果为离线或报警，则失败
                    flag = false;
                }else{
                    //只有滤压机才根据设置的开启时长创建结束任务
                    if (ifSet && controlScene == ControlSceneEnum.FILTER_PRESS.getType() && !ruleMap.isEmpty() &&
                            ruleMap.containsKey(directRecord.getControlRuleId()) && ruleMap.get(directRecord.getControlRuleId()).getOpenDuration() != null) {
                        //设备结束运行的定时任务
                        createEndTrigger(directRecord.getControlRuleId(),LocalDateTime.now().plusMinutes(ruleMap.get(directRecord.getControlRuleId()).getOpenDuration()));
                    }
                }
            }else if(directRecord.getExecuteAction().equals(DirectSignEnum.CLOSED.getType())){
                // Close fails on any status but STOP. The roll-up below still runs either way,
                // with flag telling queryAllConsequence how this command ended.
                if(!status.getStatus().equals(EquipmentStatusEnum.STOP.getType())){
                    //关闭离线或报警，则失败
                    flag = false;
                }
                //只有滤压机才根据启停时间判断执行总结果
                if (controlScene == ControlSceneEnum.FILTER_PRESS.getType()) {

                    if(!allDirectMap.isEmpty() && allDirectMap.containsKey(directRecord.getLotNo())){
                        DirectRecord record = queryAllConsequence(directRecord, allDirectMap.get(directRecord.getLotNo()), flag);

                        // Keyed by the id of the record being handled, so the lot result is
                        // copied onto that record below.
                        parentMap.put(directRecord.getId(),record);
                    }
                }

            }else if(directRecord.getExecuteAction().equals(DirectSignEnum.DEGREE.getType())){
                // A degree command passes only when the device's reported valve degree equals the
                // requested one.
                if(!status.getValveDegree().equals(directRecord.getValveDegree())){
                    flag = false;
                }
            }

            // On success, the device's sample time becomes the actual execution time; on failure,
            // the current time is used instead.
            if(flag){
                //指令回填成功
                directRecord.setFactExecuteTime(status.getDataTime());
                directRecord.setExecuteResult(CommonJudgeEnum.YES.getType());
                directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());

                if (controlScene != ControlSceneEnum.FILTER_PRESS.getType()) {
                    directRecord.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
                    directRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
                }
            }else{
                //指令回填失败
                directRecord.setFactExecuteTime(LocalDateTime.now());
                directRecord.setExecuteResult(CommonJudgeEnum.NO.getType());
                directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());

                //记录异常日志
                DirectAbnormalLog log = new DirectAbnormalLog();
                // directSign is filled from the command's operate sign here, while saveLog fills
                // it from the execute action.
                log.setDirectSign(directRecord.getOperateSign());
                log.setAutoRuleSettingId(directRecord.getAutoRuleSettingId());
                log.setControlRuleId(directRecord.getControlRuleId());
                log.setDescription("该设备最新状态为：" + EquipmentStatusEnum.getNameByType(status.getStatus()) + "，与正在执行指令状态不一致，视为指令执行失败！");
                logList.add(log);
            }

            // Every non-filter-press command gets overall status EXECUTED, and a consequence that
            // mirrors flag. Filter-press open and degree commands keep their overall fields
            // unchanged here.
            if (controlScene != ControlSceneEnum.FILTER_PRESS.getType()) {
                if(flag){
                    //生命周期结果回填成功
                    directRecord.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
                }else{
                    //生命周期结果回填失败
                    directRecord.setOverallConsequence(ExecuteConsequenceEnum.FAIL.getType());
                }
                directRecord.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
            }

            updateList.add(directRecord);
        }

        if(CollectionUtil.isNotEmpty(logList)) {
            // Abnormal logs are saved in their own call, before the command results.
            directAbnormalLogService.saveBatch(logList);
        }
        if(CollectionUtil.isNotEmpty(updateList)) {
            // Each lot roll-up is copied onto its close command just before saving. When
            // queryAllConsequence matched no branch, the copied values are whatever its returned
            // object already held.
            if (!parentMap.isEmpty()) {
                for (DirectRecord record : updateList) {
                    if (parentMap.containsKey(record.getId())) {
                        record.setOverallStatus(parentMap.get(record.getId()).getOverallStatus());
                        record.setOverallConsequence(parentMap.get(record.getId()).getOverallConsequence());
                    }
                }
            }
            // One batch saves every checked command, successes and failures alike.
            directRecordService.saveOrUpdateBatch(updateList);
        }
    }

    /**
     * Sets every WAIT command in the list to EXECUTED with a FAIL overall consequence; the changes
     * stay on the objects until a caller saves them.
     */
    private void dealErrorData(DirectRecord record, List<DirectRecord> directRecords) {
        for (DirectRecord directRecord : directRecords) {
            if(directRecord.getExecuteStatus().equals(ExecuteStatusEnum.WAIT.getType())){
                directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                directRecord.setOverallConsequence(ExecuteConsequenceEnum.FAIL.getType());
            }
        }
    }

    /**
     * Rolls up a lot's outcome for the command being handled. YES counts as success and NO as
     * failure; a missing result counts by flag for this command and as unhandled for any other.
     * Example: in a lot of three, this command passes, one sibling has YES and one has no result,
     * giving 2 successes and 1 unhandled, so EXECUTING with PART_SUCCESS. If that sibling had NO
     * instead, the result is EXECUTED with PART_SUCCESS.
     */
    public DirectRecord queryAllConsequence(DirectRecord record, List<DirectRecord> recordList,boolean flag) {
        DirectRecord dto = new DirectRecord();
        int successNum = 0;
        int failNum = 0;
        int unHandleNum = 0;
        for (DirectRecord directRecord : recordList) {
            // This command's copy in recordList came from the lot query, so its stored result can
            // still be empty even though flag has just been decided.
            if (directRecord.getExecuteResult() == null) {
                if (directRecord.getId().equals(record.getId())) {
                    if (flag) {
                        successNum++;
                    } else {
                        failNum++;
                    }
                } else {
                    unHandleNum++;
                }
            }else if(directRecord.getExecuteResult().equals(CommonJudgeEnum.YES.getType())){
                successNum++;
            }else if(directRecord.getExecuteResult().equals(CommonJudgeEnum.NO.getType())){
                failNum++;
            }

            // When the handled command already has an overall status, the verdict below is written
            // straight onto it rather than onto a new object; this check does not depend on the
            // loop item.
            if (record.getOverallStatus() != null) {
                dto = record;
            }

        }
        // Mixes with unhandled records and no success leave the overall fields unset.
        if(failNum == recordList.size()){
            dto.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
            dto.setOverallConsequence(ExecuteConsequenceEnum.FAIL.getType());
        }else if(successNum == recordList.size()){
            dto.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
            dto.setOverallConsequence(ExecuteConsequenceEnum.ALL_SUCCESS.getType());
        }else if(successNum > Constants.ZERO && unHandleNum > Constants.ZERO){
            dto.setOverallStatus(ExecuteStatusEnum.EXECUTING.getType());
            dto.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
        }else if(successNum > Constants.ZERO && unHandleNum == 0){
            dto.setOverallStatus(ExecuteStatusEnum.EXECUTED.getType());
            dto.setOverallConsequence(ExecuteConsequenceEnum.PART_SUCCESS.getType());
        }
        return dto;
    }

    /**
     * Schedules a one-shot Quartz job that runs EndRunningJob at endTime, converted through the
     * system default time zone. Names carry the control rule id, e.g. id 42 gives job
     * endRunning_42 and trigger endRunningCronTrigger_42, so each rule has at most one pending end
     * job. Scheduler errors are printed and swallowed, and the open command's result stays as
     * already decided.
     */
    private void createEndTrigger(Long controlRuleId,LocalDateTime endTime){
        try{

            JobKey jobKey = JobKey.jobKey(END_RUNNING_JOB_NAME + "_" + controlRuleId);
            // An existing job with this key is deleted first, then a new one is scheduled.
            if(scheduler.checkExists(jobKey)){
                //旧设备结束任务删除
                scheduler.deleteJob(jobKey);
            }

                //1、创建一个JobDetail实例
                JobDetail jobDetail = JobBuilder.newJob(EndRunningJob.class)//任务执行类
                        .withIdentity(jobKey)//任务名
                        .build();

                //2、创建Trigger
                Date date = Date.from(endTime.atZone(ZoneId.systemDefault()).toInstant());
                // No schedule is set on the builder, so the trigger fires once, at its start time.
                Trigger trigger = TriggerBuilder.newTrigger()
                        .forJob(jobKey)
                        .withIdentity(END_RUNNING_JOB_KEY + "_" + controlRuleId)//触发器名
                        .startAt(date)
                        .withDescription("停止规则ID为：" + controlRuleId + "的运行任务")
                        .build();

                //3、调度任务
                scheduler.scheduleJob(jobDetail,trigger);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs when a filter-press open duration ends. It reads the control rule id from the job name
     * and, unless the device is already STOP, FAULT or OFFLINE, saves an automatic close command
     * in EXECUTING state; a later receiveData run checks that command through dealRule.
     */
    public class EndRunningJob implements Job{

        @Override
        @Transactional(rollbackFor = Exception.class)
        public void execute(JobExecutionContext jobExecutionContext) {
            log.info("开始结束运行任务");
            try{
                // Name of the job behind the firing trigger, e.g. endRunning_42.
                JobKey jobKey = jobExecutionContext.getTrigger().getJobKey();
                String key = jobKey.getName();
                if(key.startsWith(END_RUNNING_JOB_NAME)){
                    // Everything after the first underscore is parsed as the id, e.g.
                    // endRunning_42 gives 42; a non-numeric tail throws, and the catch below
                    // handles it.
                    Long controlRuleId = Long.parseLong(key.substring(key.indexOf("_") + 1));
                    ControlRule rule = controlRuleService.getById(controlRuleId);
                    if(rule != null){
                        List<EquipmentRealStatus> equipmentRealStatusList = equipmentRealStatusService.list(Wrappers.<EquipmentRealStatus>lambdaQuery().eq(EquipmentRealStatus::getCode, rule.getEquipmentCode()));

                        if(CollectionUtils.isNotEmpty(equipmentRealStatusList)) {
                            //组装停机指令
                            DirectRecord record = new DirectRecord();
                            String description = "";
                            // Only the first status row for the rule's equipment code is checked.
                            EquipmentRealStatus realStatus = equipmentRealStatusList.get(0);
                            // In these three refusals, loadDirectRecord never fills the record, so
                            // saveLog receives an unpopulated command and the log gets little
                            // besides the description.
                            if(realStatus.getStatus().equals(EquipmentStatusEnum.STOP.getType())){
                                description = "该设备已停止，不进行重复停止的指令！";
                            }else if(realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType())){
                                description = "该设备现在为故障状态，不可进行停止指令！";
                            }else if(realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())){
                                description = "该设备现在为离线状态，不可进行停止指令！";
                            }else{
                                loadDirectRecord(rule, record);
                            }

                            if(StringUtils.isNotBlank(description)){
                                saveLog(record, description);
                             }else{
                                //新增指令记录
                                directRecordService.save(record);
                            }
                        }
                    }else{
                        // The job is deleted when its control rule no longer exists.
                        scheduler.deleteJob(jobKey);
                    }

                }
            }catch (Exception e){
                // Failures are printed and swallowed, so Quartz does not see an exception from
                // this run.
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes one abnormal log for a refused end command: controlRuleId is filled from the
     * command's id, and directSign from its execute action.
     */
    private void saveLog(DirectRecord record, String description) {
        DirectAbnormalLog log = new DirectAbnormalLog();
        log.setAutoRuleSettingId(record.getAutoRuleSettingId());
        log.setControlRuleId(record.getId());
        log.setDescription(description);
        log.setDirectSign(record.getExecuteAction());

        directAbnormalLogService.save(log);
    }

    /**
     * Fills an automatic CLOSED command for the rule's device, triggered now and in EXECUTING
     * state so dealRule picks it up. Its lot number is a Snowflake id generated on the spot, so
     * the command does not join an earlier command's lot.
     */
    private void loadDirectRecord( ControlRule rule, DirectRecord record) {
        record.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        record.setControlRuleId(rule.getId());
        record.setExecuteAction(DirectSignEnum.CLOSED.getType());
        record.setExecuteDescription(DirectSignEnum.CLOSED.getName());
        record.setOperateSign(OperateSignEnum.AUTO.getType());
        record.setEquipmentCode(rule.getEquipmentCode());
        record.setTriggerTime(LocalDateTime.now());

        SnowflakeIdUtils idWorker = new SnowflakeIdUtils(1, 30);
        String lotNo = String.valueOf(idWorker.nextId());
        record.setLotNo(lotNo);

        record.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
    }

    /**
     * 解除离线警告
     */
    private void relieveOfflineWarn(RunningDataTest newData) {
        // Sends the device code and formatted sample time as JSON on warnTopic. The numeric
        // source, status and offline type fields are the same on every call.
        WarningReceiveRecordReq req = new WarningReceiveRecordReq();
        req.setSource(3);
        req.setCode(newData.getCode());
        req.setDataTime(fmt.format(newData.getDataTime()));
        req.setStatus(2);
        req.setOfflineType(1);
        MessageBuilder mb = MessageBuilder.withPayload(req);
        rocketMQTemplate.send(warnTopic, mb.setHeader("contentType", MimeTypeUtils.APPLICATION_JSON).build());
    }

    /**
     * A new row starts at zero seconds from the sample time. An update adds the seconds from the
     * row's stored dataTime to the newest sample, e.g. stored 08:00:00 and sample 08:10:00 add
     * 600.
     */
    private void loadDurationData(List<EquipmentDuration> equipmentDurationList, RunningDataTest newData, EquipmentDuration duration,Integer operate) {
        if(OperateEnum.ADD.getType().equals(operate)){
            //新增
            duration.setCode(newData.getCode());
            duration.setDataTime(newData.getDataTime());
            duration.setStatus(newData.getAction());
            duration.setDuration(Constants.ZERO.longValue());
        }else{
            //更新
            Long second = ChronoUnit.SECONDS.between(duration.getDataTime(), newData.getDataTime());
            duration.setDuration(duration.getDuration() + second);

        }
        equipmentDurationList.add(duration);
    }

    /**
     * Copies action, time and valve degree from the sample and queues the row for saving. For an
     * existing row, this changes the very object held in the status map and in
     * updateRealStatusList.
     */
    private void loadRealData(List<EquipmentRealStatus> updateRealList, EquipmentRealStatus real, RunningDataTest newData) {
        real.setCode(newData.getCode());
        real.setStatus(newData.getAction());
        real.setDataTime(newData.getDataTime());
        real.setValveDegree(newData.getValveDegree());
        updateRealList.add(real);
    }

    /**
     * Closes the device's open segment and queues a new one. The open segment is matched by code,
     * a startTime equal to the stored status time, and no endTime. It ends one second before the
     * new sample, with its duration in seconds; e.g. stored 08:00:00 and new 08:25:00 give endTime
     * 08:24:59 and duration 1500.
     */
    private void loadMongoData(List<Pair<Query, UpdateDefinition>> updateList, List<RunningRecordData> addList,
                               RunningDataTest newData, EquipmentRealStatus real) {
        //mongo更新数据
        Query query = new Query();
        query.addCriteria(Criteria.where("code").is(real.getCode()));
        query.addCriteria(Criteria.where("startTime").is(fmt.format(real.getDataTime())));
        // A MongoDB equality on null matches both a null and a missing endTime, which covers
        // segments written by loadAddMongoData.
        query.addCriteria(Criteria.where("endTime").is(null));
        Update update = new Update();
        update.set("endTime", fmt.format(newData.getDataTime().minusSeconds(1)));
        update.set("duration", ChronoUnit.SECONDS.between(real.getDataTime(), newData.getDataTime()));
        Pair<Query, UpdateDefinition>  updatePair=Pair.of(query,update);
        updateList.add(updatePair);

        //mongo新增数据
        loadAddMongoData(addList, newData);
    }

    /**
     * Builds an open segment starting at the sample time with no endTime, which loadMongoData
     * closes on the next status change.
     */
    private void loadAddMongoData(List<RunningRecordData> addList, RunningDataTest newData) {
        RunningRecordData data = new RunningRecordData();
        data.setCode(newData.getCode());
        data.setCreateTime(fmt.format(LocalDateTime.now()));
        data.setStartTime(fmt.format(newData.getDataTime()));
        data.setStatus(newData.getAction());
        addList.add(data);
    }

    /**
     * Both bounds are inclusive, and each calls LocalDateTime.now() separately.
     */
    private List<RunningDataTest> getRunningData() {
        return runningDataTestService.list(Wrappers.<RunningDataTest>lambdaQuery()
                .ge(RunningDataTest::getDataTime, LocalDateTime.now().minusMinutes(40))
                .le(RunningDataTest::getDataTime, LocalDateTime.now()));
    }
}
