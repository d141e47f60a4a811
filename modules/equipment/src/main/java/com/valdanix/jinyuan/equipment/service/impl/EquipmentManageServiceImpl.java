package com.valdanix.jinyuan.equipment.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.domain.AutoRuleSetting;
import com.valdanix.jinyuan.equipment.domain.ControlRule;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.DirectAbnormalLog;
import com.valdanix.jinyuan.equipment.domain.DirectRecord;
import com.valdanix.jinyuan.equipment.domain.Equipment;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.RuleRecord;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManageRuleReq;
import com.valdanix.jinyuan.equipment.dto.request.EquipmentManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageControlRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageInfoRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManagePageRes;
import com.valdanix.jinyuan.equipment.dto.response.EquipmentManageRuleRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.ControlSceneEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.DirectAbnormalSignEnum;
import com.valdanix.jinyuan.equipment.enums.DirectSignEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentFactorTypeEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentTypeEnum;
import com.valdanix.jinyuan.equipment.enums.ExecuteStatusEnum;
import com.valdanix.jinyuan.equipment.enums.JudgeOperateEnum;
import com.valdanix.jinyuan.equipment.enums.OperateEnum;
import com.valdanix.jinyuan.equipment.enums.OperateSignEnum;
import com.valdanix.jinyuan.equipment.enums.TriggerOrderEnum;
import com.valdanix.jinyuan.equipment.enums.TriggerTypeEnum;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ApplicationContextHelper;
import com.valdanix.jinyuan.equipment.manager.PlatformRemoteControlHelper;
import com.valdanix.jinyuan.equipment.service.AntiControlService;
import com.valdanix.jinyuan.equipment.service.AutoRuleSettingService;
import com.valdanix.jinyuan.equipment.service.ControlRuleService;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.DirectAbnormalLogService;
import com.valdanix.jinyuan.equipment.service.DirectRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentManageService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.EquipmentService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.RuleRecordService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.SnowflakeIdUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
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
import org.quartz.SchedulerException;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class EquipmentManageServiceImpl implements EquipmentManageService {

    private static final Logger log = LoggerFactory.getLogger(EquipmentManageServiceImpl.class);

    @Resource
    private AutoRuleSettingService autoRuleSettingService;

    @Resource
    private ControlRuleService controlRuleService;

    @Resource
    private EquipmentService equipmentService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private FacilityService facilityService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Resource
    private DirectAbnormalLogService directAbnormalLogService;

    @Resource
    private Scheduler scheduler;

    @Resource
    private PlatformRemoteControlHelper platformRemoteControlHelper;

    @Resource
    private AntiControlService antiControlService;

    @Resource(name = "taskExecutor")
    private Executor executor;

    @Value("${spring.profiles.active}")
    private String active;

    /**
     * 固定周期运行规则触发器标识前缀
     */
    private static final String FIXED_CONTROL_RULE_JOB_KEY = "fixedControlRuleCronTrigger";

    /**
     * 固定周期运行规则JOB
     */
    private static final String FIXED_CONTROL_RULE_JOB_NAME = "fixedControlRule";

    private static final Integer TIME_SIZE = 3;

    private static final String ENV_PRD = "prd";

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean save(EquipmentManageSaveReq req, UserStaffDetailDTO userInfo) {
        boolean result;
        AutoRuleSetting dto=new AutoRuleSetting();
        List<ControlRule> ruleList=new ArrayList<>();
        this.checkRepeat(req.getCode(),req.getName(),null, OperateEnum.ADD.getType());
        BeanUtils.copyProperties(req,dto);
        dto.setCreator(userInfo.getId());
        result=autoRuleSettingService.save(dto);
        if(result){
            this.loadRuleData(req.getRuleList(),ruleList,req.getControlScene(),dto.getId());
            result=controlRuleService.saveBatch(ruleList);
            List<ControlRule> secondaryList=new ArrayList<>();
            if(CollectionUtils.isNotEmpty(req.getControlList())){
                req.getControlList().forEach(i->{
                    ControlRule rule=new ControlRule();
                    rule.setAutoRuleSettingId(dto.getId());
                    rule.setEquipmentCode(i.getEquipmentCode());
                    BeanUtils.copyProperties(i,rule);
                    rule.setTriggerOrder(TriggerOrderEnum.SECOND.getType());
                    // Every secondary rule hangs under the first main rule only; if ruleList is
                    // empty here, get(0) throws and the whole save rolls back.
                    rule.setParentId(ruleList.get(0).getId());
                    secondaryList.add(rule);
                });
                result=controlRuleService.saveBatch(secondaryList);
            }
            // 如果是压滤机控制
            if(result && dto.getIsEnable().equals(CommonJudgeEnum.YES.getType()) && req.getControlScene().equals(ControlSceneEnum.FILTER_PRESS.getType())
                && CollectionUtils.isNotEmpty(req.getRuleList()) && req.getRuleList().get(0).getTriggerType().equals(TriggerTypeEnum.FIXED_PERIOD.getType())){
                // The trigger is created on the task executor after the first main rule has
                // received its id from saveBatch, so ruleList.get(0) is the persisted main rule;
                // it runs outside this transaction and may start before the commit.
                executor.execute(() -> this.createTrigger(ruleList.get(0)));
            }
        }
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean update(EquipmentManageSaveReq req, UserStaffDetailDTO userInfo) {
        boolean result;
        List<ControlRule> ruleList=new ArrayList<>();
        AutoRuleSetting dto= autoRuleSettingService.getById(req.getId());
        if(dto==null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        // Once the job has sent a command the setting's status is YES and it can no longer be
        // edited.
        if(Objects.nonNull(dto.getStatus()) && dto.getStatus().equals(CommonJudgeEnum.YES.getType())){
            throw new UnifiedException(UnifiedExceptionEnum.RULE_NOT_UPD);
        }
        this.checkRepeat(req.getCode(),req.getName(),req.getId(),OperateEnum.UPDATE.getType());
        BeanUtils.copyProperties(req,dto);
        dto.setUpdator(userInfo.getId());
        result= autoRuleSettingService.updateById(dto);
        if(result){
            // Update replaces all rules of the setting: old rows are deleted and new ones inserted
            // with fresh ids, so old jobs keyed by the old ids must also be dropped.
            List<ControlRule> dataList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                        .eq(ControlRule::getAutoRuleSettingId,dto.getId()));
            List<Long> controlRuleIds = dataList.stream().map(ControlRule::getId).collect(Collectors.toList());
            if(CollUtil.isNotEmpty(controlRuleIds)){
                controlRuleService.remove(Wrappers.<ControlRule>lambdaQuery()
                        .in(ControlRule::getId,controlRuleIds));
            }
            this.loadRuleData(req.getRuleList(),ruleList,req.getControlScene(),dto.getId());
            result=controlRuleService.saveBatch(ruleList);
            if(CollectionUtils.isNotEmpty(req.getControlList())){
                List<ControlRule> secondaryList=new ArrayList<>();
                req.getControlList().forEach(i->{
                    ControlRule rule=new ControlRule();
                    rule.setAutoRuleSettingId(dto.getId());
                    rule.setEquipmentCode(i.getEquipmentCode());
                    BeanUtils.copyProperties(i,rule);
                    rule.setTriggerOrder(TriggerOrderEnum.SECOND.getType());
                    // Same rule as in save: secondary rules point at the first newly inserted main
                    // rule.
                    rule.setParentId(ruleList.get(0).getId());
                    secondaryList.add(rule);
                });
                result=controlRuleService.saveBatch(secondaryList);
            }
            // 如果是压滤机控制
            if(dto.getIsEnable().equals(CommonJudgeEnum.YES.getType()) && req.getControlScene().equals(ControlSceneEnum.FILTER_PRESS.getType())
                    && CollectionUtils.isNotEmpty(req.getRuleList()) && req.getRuleList().get(0).getTriggerType().equals(TriggerTypeEnum.FIXED_PERIOD.getType())){
                // Old jobs are deleted before the new one is created, both on the executor,
                // because the new rule id differs from every old one and the old jobs would
                // otherwise keep firing.
                executor.execute(() ->{
                    if(CollUtil.isNotEmpty(controlRuleIds)){
                        this.delTrigger(controlRuleIds);
                    }
                    this.createTrigger(ruleList.get(0));
                });
            }
        }
        return result;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteByIds(Set<Long> ids) {
        // Rules are gathered before the settings are removed so their jobs, keyed by rule id, can
        // be deleted too; an empty id set is passed straight into the IN condition.
        List<ControlRule> dataList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                .in(ControlRule::getAutoRuleSettingId,ids));
        List<Long> controlRuleIds = dataList.stream().map(ControlRule::getId).collect(Collectors.toList());
        if(CollUtil.isNotEmpty(controlRuleIds)){
            controlRuleService.remove(Wrappers.<ControlRule>lambdaQuery()
                    .in(ControlRule::getId,controlRuleIds));
            this.delTrigger(controlRuleIds);
        }
        return autoRuleSettingService.remove(Wrappers.<AutoRuleSetting>lambdaQuery()
                .in(AutoRuleSetting::getId,ids));
    }

    @Override
    public EquipmentManageDetailRes detail(Long id) {
        EquipmentManageDetailRes detail=new EquipmentManageDetailRes();
        EquipmentManageInfoRes info=new EquipmentManageInfoRes();
        List<EquipmentManageRuleRes> rules=new ArrayList<>();
        List<EquipmentManageControlRes> controls=new ArrayList<>();
        AutoRuleSetting dto= autoRuleSettingService.getById(id);
        if(dto==null){
            throw new UnifiedException(UnifiedExceptionEnum.DATA_EMPTY);
        }
        BeanUtils.copyProperties(dto,info);
        detail.setInfo(info);
        List<ControlRule> ruleList=controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                .eq(ControlRule::getAutoRuleSettingId,id));
        // 规则列表处理
        if(CollectionUtils.isNotEmpty(ruleList)){
            Map<String, Equipment> equipmentMap=new HashMap<>(16);
            List<Equipment> equipmentList=equipmentService.list();
            if(CollectionUtils.isNotEmpty(equipmentList)){
                // toMap throws on duplicate codes, so equipment codes must be unique for the
                // detail view to load; the same holds for instrument codes below.
                equipmentMap.putAll(equipmentList.stream().collect(Collectors.toMap(Equipment::getCode, Function.identity())));
            }
            Map<String, Instrument> instrumentMap=new HashMap<>(16);
            List<Instrument> instrumentList= instrumentService.list();
            if(CollectionUtils.isNotEmpty(instrumentList)){
                instrumentMap.putAll(instrumentList.stream().collect(Collectors.toMap(Instrument::getCode, Function.identity())));
            }
            ruleList.forEach(r->{
                // Main rules carry FIRST as trigger order; every other order is treated as a
                // secondary device control and only its code and open duration are shown.
                if(r.getTriggerOrder().equals(TriggerOrderEnum.FIRST.getType())){
                    EquipmentManageRuleRes rule=new EquipmentManageRuleRes();
                    BeanUtils.copyProperties(r,rule);
                    if(rule.getJudgeOperate() != null){
                        rule.setJudgeOperateName(JudgeOperateEnum.getNameByType(rule.getJudgeOperate()));
                    }
                    // A rule without a degree reports its command sign back as the hoist value,
                    // mirroring loadRuleData where hoist is stored as the command sign.
                    if(r.getDegree() == null){
                        rule.setHoist(r.getDirectSign());
                    }
                    if(!equipmentMap.isEmpty() && equipmentMap.containsKey(r.getEquipmentCode())){
                        rule.setEquipmentId(equipmentMap.get(r.getEquipmentCode()).getId());
                        rule.setEquipmentName(equipmentMap.get(r.getEquipmentCode()).getName());
                        rule.setEquipmentType(equipmentMap.get(r.getEquipmentCode()).getType());
                        rule.setEquipmentTypeName(EquipmentTypeEnum.getNameByType(rule.getEquipmentType()));
                        rule.setClassify(equipmentMap.get(r.getEquipmentCode()).getClassify());
                    }
                    if(!instrumentMap.isEmpty() && instrumentMap.containsKey(r.getInstrumentCode())){
                        rule.setInstrumentId(instrumentMap.get(r.getInstrumentCode()).getId());
                        rule.setInstrumentName(instrumentMap.get(r.getInstrumentCode()).getName());
                        rule.setInstrumentType(instrumentMap.get(r.getInstrumentCode()).getType());
                    }

                    rules.add(rule);
                }else{
                    EquipmentManageControlRes control=new EquipmentManageControlRes();
                    control.setEquipmentCode(r.getEquipmentCode());
                    control.setOpenDuration(r.getOpenDuration());
                    if(!equipmentMap.isEmpty() && equipmentMap.containsKey(r.getEquipmentCode())){
                        control.setEquipmentId(equipmentMap.get(r.getEquipmentCode()).getId());
                        control.setEquipmentName(equipmentMap.get(r.getEquipmentCode()).getName());
                        control.setEquipmentType(equipmentMap.get(r.getEquipmentCode()).getType());
                        control.setEquipmentTypeName(EquipmentTypeEnum.getNameByType(control.getEquipmentType()));
                    }
                    controls.add(control);
                }
            });
            detail.setRules(rules);
            detail.setEquipmentControls(controls);
        }
        return detail;
    }

    @Override
    public DataStoreDTO<EquipmentManagePageRes> dataPage(Pageable pageable, EquipmentManagePageReq req, UserStaffDetailDTO userInfo) {

        DataStoreDTO<EquipmentManagePageRes> dataStore = new DataStoreDTO<EquipmentManagePageRes>();
        com.baomidou.mybatisplus.extension.plugins.pagination.Page<AutoRuleSetting> recordPage
                = new com.baomidou.mybatisplus.extension.plugins.pagination.Page<AutoRuleSetting>(pageable.getPageNumber() + Constants.PAGE_NUM, pageable.getPageSize());
        List<EquipmentManagePageRes> dataList=new ArrayList<>();
        QueryWrapper<AutoRuleSetting> queryWrapper=new QueryWrapper();
        this.buildQueryWrapper(queryWrapper,req);
        autoRuleSettingService.page(recordPage,queryWrapper);
        dataStore.setTotal(recordPage.getTotal());
        if(CollectionUtils.isNotEmpty(recordPage.getRecords())){
            Map<String, String> miningAreaMap =new HashMap<>(16);
            Map<String, String> productLineMap =new HashMap<>(16);
            Collection<FacilityDTO> miningAreas = facilityService.getMiningArea(userInfo.getTenantId());
            if(CollectionUtils.isNotEmpty(miningAreas)){
                // Facility ids must be unique, and a null name would make toMap throw.
                miningAreaMap.putAll(miningAreas.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
            }
            Collection<FacilityDTO> productLines = facilityService.getProductLine(userInfo.getTenantId());
            if(CollectionUtils.isNotEmpty(productLines)){
                productLineMap.putAll(productLines.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
            }

            recordPage.getRecords().forEach(i->{
                String location="";
                EquipmentManagePageRes res=new EquipmentManagePageRes();
                BeanUtils.copyProperties(i,res);
                // The location reads "area-line"; with only an area known it ends with a dash,
                // with only a line it is the line name alone, and with neither it is empty.
                if(StringUtils.isNotBlank(i.getMiningAreaId()) && !miningAreaMap.isEmpty() && miningAreaMap.containsKey(i.getMiningAreaId())){
                    location=miningAreaMap.get(i.getMiningAreaId())+"-";
                }
                if(StringUtils.isNotBlank(i.getProductLineId()) && !productLineMap.isEmpty() && productLineMap.containsKey(i.getProductLineId())){
                    location+=productLineMap.get(i.getProductLineId());
                }
                res.setLocation(location);
                dataList.add(res);
            });
            dataStore.setRows(dataList);
        }
        return dataStore;
    }

    @Override
    public void createTrigger(ControlRule rule){
        try {
            //获取开启运行时间
            String openTime = rule.getOpenTime();
            //开启间隔
            int openInterval=rule.getOpenInterval().intValue()+1;

            List<String> times = Arrays.asList(openTime.split(":"));
            // Only an "HH:mm:ss" value with exactly three parts schedules anything; any other
            // shape of open time silently leaves the rule without a job.
            if(times.size()== TIME_SIZE.intValue()){

                // The job name is the prefix, an underscore, then the rule id; the job parses the
                // id back from the text after the first underscore, so the prefix must never
                // contain an underscore.
                JobKey jobKey = JobKey.jobKey(FIXED_CONTROL_RULE_JOB_NAME + "_" +rule.getId());
                // 如果存在则删除
                if (scheduler.checkExists(jobKey)) {
                    scheduler.deleteJob(jobKey);
                }
                JobDetail jobDetail = JobBuilder.newJob(FixedControlRuleJob.class)
                        .withIdentity(jobKey)
                        .build();
                jobDetail.getJobDataMap().put("service", this);

                // The start is today's date at the configured hour, minute and second in the
                // server's default zone; for "08:30:00" run at 15:00 the start is 08:30 today,
                // already past, and the trigger's misfire handling decides what happens to that
                // first firing.
                LocalDateTime startTime = LocalDateTime.now().withHour(Integer.parseInt(times.get(0)))
                        .withMinute(Integer.parseInt(times.get(1))).withSecond(Integer.parseInt(times.get(2)));
                Date date = Date.from(startTime.atZone(ZoneId.systemDefault()).toInstant());

                Trigger trigger = TriggerBuilder.newTrigger()
                        .forJob(jobKey)
                        .withIdentity(FIXED_CONTROL_RULE_JOB_KEY + "_" +rule.getId())
                        .startAt(date)
                        .withDescription("固定周期规则ID为：" + rule.getId() + "的发送开始运行指令任务")
                        .withSchedule(SimpleScheduleBuilder.simpleSchedule()
                                .withIntervalInHours(openInterval * 24).repeatForever())
                        .build();
                scheduler.scheduleJob(jobDetail, trigger);
                scheduler.start();

            }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
    }

    /**
     * 固定周期开启设备任务
     */
    public static class FixedControlRuleJob implements Job {

        @Transactional(rollbackFor = Exception.class)
        @Override
        public void execute(JobExecutionContext jobExecutionContext)  {
            log.info("开始执行固定周期运行任务");
            try {
                JobKey jobKey = jobExecutionContext.getTrigger().getJobKey();
                String key = jobKey.getName();
                EquipmentManageServiceImpl service = (EquipmentManageServiceImpl) jobExecutionContext.getMergedJobDataMap().get("service");
                List<DirectRecord> list=new ArrayList<>();
                // 不是本任务直接返回
                if (!key.startsWith(FIXED_CONTROL_RULE_JOB_NAME)){
                    return;
                }
                // 从任务名中解析规则ID
                Long controlRuleId=Long.parseLong(key.substring(key.indexOf("_")+1));
                // 查询规则
                ControlRuleService controlRuleService= (ControlRuleService)ApplicationContextHelper.getBean("controlRuleService");
                ControlRule rule= controlRuleService.getById(controlRuleId);
                AutoRuleSettingService autoRuleSettingService= (AutoRuleSettingService)ApplicationContextHelper.getBean("autoRuleSettingService");
                // 规则不存在
                if (!Objects.nonNull(rule)){
                    return;
                }
                // 查询有效的设备列表
                List<EquipmentInfoDTO> equipList = service.equipmentService.queryEquipList(CommonJudgeEnum.YES.getType(),CommonJudgeEnum.NO.getType());
                // 如果设备不存在
                if(!CollUtil.isNotEmpty(equipList)){
                    // 设备被删除了或者状态禁用了则删除任务
                    service.scheduler.deleteJob(jobKey);
                    return;
                }
                Set<String> equipCodes = equipList.stream().map(EquipmentInfoDTO::getCode).collect(Collectors.toSet());
                // 查询自控设置
                AutoRuleSetting autoRuleSetting = autoRuleSettingService.getById(rule.getAutoRuleSettingId());
                if (!Objects.nonNull(autoRuleSetting)){
                    // 自控规则被删除了则删除任务
                    service.scheduler.deleteJob(jobKey);
                    return;
                }
                // 如果主控设备为有效则执行自控规则
                if (equipCodes.contains(autoRuleSetting.getCode())){
                    // 查询自控日志
                    DirectRecordService directRecordService= (DirectRecordService)ApplicationContextHelper.getBean("directRecordService");
                    // 查询规则运行记录
                    RuleRecordService ruleRecordService= (RuleRecordService)ApplicationContextHelper.getBean("ruleRecordService");
                    // 查询设备状态
                    EquipmentRealStatusService equipmentRealStatusService= (EquipmentRealStatusService)ApplicationContextHelper
                            .getBean("equipmentRealStatusService");
                    List<ControlRule> childList = controlRuleService.list(Wrappers.<ControlRule>lambdaQuery()
                            .eq(ControlRule::getParentId,controlRuleId));
                    List<EquipmentRealStatus> equipmentRealStatusList = equipmentRealStatusService.list(
                            Wrappers.<EquipmentRealStatus>lambdaQuery().eq(EquipmentRealStatus::getCode,rule.getEquipmentCode()));
                    if(CollectionUtils.isNotEmpty(equipmentRealStatusList)){
                        String description = "";
                        EquipmentRealStatus realStatus=equipmentRealStatusList.get(0);
                        // The lot number ties the main record, its secondary records and the rule
                        // record of one run together.
                        SnowflakeIdUtils idWorker = new SnowflakeIdUtils(1L,30L);
                        String lotNo = String.valueOf(idWorker.nextId());
                        // 如果设备在运行中
                        if (realStatus.getStatus().equals(EquipmentStatusEnum.RUNNING.getType())){
                            // 直接记录已执行成功的主控策略记录，以及从控策略记录
                            DirectRecord directRecord = service.loadDirectRecord(rule, 1, lotNo);
                            directRecord.setFactExecuteTime(LocalDateTime.now());
                            directRecord.setExecuteResult(CommonJudgeEnum.YES.getType());
                            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTED.getType());
                            list.add(directRecord);
                            // 恢复设备防抖状态
                            service.antiControlService.resetEquip(directRecord.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_OPEN);
                            if (CollectionUtils.isNotEmpty(childList)){
                                childList.forEach(i->{
                                    if (equipCodes.contains(i.getEquipmentCode())){
                                        // 记录有效设备的从控策略记录
                                        list.add(service.loadDirectRecord(i, 2,lotNo));
                                    }
                                });
                            }
                            // 执行成功，自控设置打上已发送的标记
                            autoRuleSetting.setStatus(CommonJudgeEnum.YES.getType());
                        } else if (realStatus.getStatus().equals(EquipmentStatusEnum.FAULT.getType()) || realStatus.getStatus().equals(EquipmentStatusEnum.OFFLINE.getType())) {
                            // 设备异常
                            description=DirectAbnormalSignEnum.STATUS_EXCEPTION.getName();
                            // 执行异常，不发送指令

                        } else {
                            // 发送指令
                            description = service.sendDirect(rule.getEquipmentCode(),EquipmentFactorTypeEnum.DIRECT_OPEN.getType(),"True");
                            // 记录主控策略记录
                            DirectRecord directRecord = service.loadDirectRecord(rule, 1, lotNo);
                            directRecord.setExecuteStatus(ExecuteStatusEnum.EXECUTING.getType());
                            list.add(directRecord);
                            // 记录从控策略记录
                            if (CollectionUtils.isNotEmpty(childList)){
                                childList.forEach(i->{
                                    list.add(service.loadDirectRecord(i, 2,lotNo));
                                });
                            }
                            // 执行成功，自控设置打上已发送的标记
                            autoRuleSetting.setStatus(CommonJudgeEnum.YES.getType());
                        }
                        // The abnormal log replaces the execution records; the setting's status is
                        // not saved on this path.
                        if (StringUtils.isNotBlank(description)){
                            // 记录日志
                            service.saveLog(rule,description);
                            return;
                        }

                        // The direct records, the rule record and the setting's sent status are
                        // written together under one lot number.
                        if(CollectionUtils.isNotEmpty(list)){
                            // 保存执行记录
                            directRecordService.saveBatch(list);
                            // 记录规则执行记录
                            RuleRecord ruleRecord=new RuleRecord();
                            service.loadRuleRecord(rule,lotNo,ruleRecord);
                            // 保存规则记录
                            ruleRecordService.save(ruleRecord);
                            // 更新规则状态
                            autoRuleSettingService.updateById(autoRuleSetting);
                        }
                    }


                }
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }
    }

    /**
     *
     * @param rule          规则
     * @param locNo         指令编号
     * @param ruleRecord    规则执行记录
     */
    private void loadRuleRecord(ControlRule rule,String locNo,RuleRecord ruleRecord) {
        ruleRecord.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        ruleRecord.setMainControlRuleId(rule.getId());
        ruleRecord.setLotNo(locNo);
        // 状态为执行中
        ruleRecord.setOverallStatus(ExecuteStatusEnum.EXECUTING.getType());
    }

    /**
     * 记录异常日志
     * @param rule          规则
     * @param description   异常信息
     */
    private void saveLog(ControlRule rule,String description){
        DirectAbnormalLog log=new DirectAbnormalLog();
        log.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        log.setControlRuleId(rule.getId());
        log.setDescription(description);
        log.setDirectSign(rule.getDirectSign());
        directAbnormalLogService.save(log);

    }

    private DirectRecord loadDirectRecord(ControlRule rule,int step,String lotNo){
        DirectRecord record=new DirectRecord();
        record.setAutoRuleSettingId(rule.getAutoRuleSettingId());
        record.setControlRuleId(rule.getId());
        record.setExecuteAction(DirectSignEnum.OPEN.getType());
        record.setExecuteDescription(DirectSignEnum.OPEN.getName());
        record.setOperateSign(OperateSignEnum.AUTO.getType());
        record.setEquipmentCode(rule.getEquipmentCode());
        record.setLotNo(lotNo);
        // Step 1 is the main rule and gets a trigger time; any other step is a secondary record
        // waiting for execution.
        if (step==1){
            record.setTriggerTime(LocalDateTime.now());
        }else{
            record.setExecuteStatus(ExecuteStatusEnum.WAIT.getType());
        }
        return record;
    }

    private void buildQueryWrapper(QueryWrapper<AutoRuleSetting> queryWrapper, EquipmentManagePageReq req){
        // 数据权限 - 矿区
        queryWrapper.lambda().in(AutoRuleSetting::getMiningAreaId, req.getMiningAreaIds());
        if(StringUtils.isNotBlank(req.getLocation())){
            // The location filter matches either a production line or a mining area id, grouped so
            // the OR does not escape the other conditions.
            queryWrapper.lambda().and(
                    q -> q.eq(AutoRuleSetting::getProductLineId, req.getLocation())
                            .or().eq(AutoRuleSetting::getMiningAreaId,req.getLocation())
            );
        }
        if(req.getIsEnable()!=null){
            queryWrapper.lambda().eq(AutoRuleSetting::getIsEnable,req.getIsEnable());
        }
        //模糊搜索
        if(StringUtils.isNotBlank(req.getKeywords())){
            queryWrapper.lambda().and(
                    q -> q.like(AutoRuleSetting::getCode, req.getKeywords())
                            .or().like(AutoRuleSetting::getName,req.getKeywords())
            );
        }
    }

    /**
     * 加载规则数据
     * @param ruleListReq  规则参数
     * @param ruleList     规则入参
     * @param controlScene 控制场景
     * @param id           规则ID
     */
    private void loadRuleData(List<EquipmentManageRuleReq> ruleListReq, List<ControlRule> ruleList , Integer controlScene,Long id){
        if(CollectionUtils.isNotEmpty(ruleListReq)){
            if(controlScene.equals(ControlSceneEnum.FILTER_PRESS.getType())){
                ruleListReq.forEach(i->{
                    ControlRule dto=new ControlRule();
                    BeanUtils.copyProperties(i,dto);
                    // Main rules are stored with parent id zero and order FIRST; secondary rules
                    // reference the first main rule's id instead.
                    dto.setParentId(Constants.ZERO.longValue());
                    dto.setTriggerOrder(TriggerOrderEnum.FIRST.getType());
                    dto.setAutoRuleSettingId(id);
                    // The checks run in order, so the last non-null field wins: open duration
                    // overrides degree, which overrides hoist.
                    if(i.getHoist() != null){
                        dto.setDirectSign(i.getHoist());
                    }
                    if(i.getDegree() != null){
                        dto.setDirectSign(DirectSignEnum.DEGREE.getType());
                    }
                    if(i.getOpenDuration() != null){
                        dto.setDirectSign(DirectSignEnum.OPEN.getType());
                    }
                    ruleList.add(dto);
                });
            }else{
                ruleListReq.forEach(i->{
                    ControlRule dto=new ControlRule();
                    BeanUtils.copyProperties(i,dto);
                    dto.setParentId(Constants.ZERO.longValue());
                    dto.setTriggerOrder(TriggerOrderEnum.FIRST.getType());
                    dto.setAutoRuleSettingId(id);
                    if(i.getHoist() != null){
                        dto.setDirectSign(i.getHoist());
                    }
                    if(i.getDegree() != null){
                        dto.setDirectSign(DirectSignEnum.DEGREE.getType());
                    }
                    ruleList.add(dto);
                });
            }

        }
    }

    /**
     * 判重校验
     * @param code    规则编码
     * @param name    规则名称
     * @param id      规则ID
     * @param operate 操作类型
     */
    private void checkRepeat(String code,String name,Long id,Integer operate){
        QueryWrapper<AutoRuleSetting> queryWrapper=new QueryWrapper<>();
        QueryWrapper<AutoRuleSetting> nameQueryWrapper=new QueryWrapper<>();
        queryWrapper.lambda().eq(AutoRuleSetting::getCode,code);
        nameQueryWrapper.lambda().eq(AutoRuleSetting::getName,name);
        // On update the record itself is excluded, so keeping its own code or name is not a
        // duplicate; code is checked before name.
        if(operate.equals(OperateEnum.UPDATE.getType())){
            queryWrapper.lambda().ne(AutoRuleSetting::getId,id);
            nameQueryWrapper.lambda().ne(AutoRuleSetting::getId,id);
        }
        long codeCount = autoRuleSettingService.count(queryWrapper);
        if(codeCount> Constants.ZERO.intValue()){
            throw new UnifiedException(UnifiedExceptionEnum.CODE_REPEAT);
        }
        long nameCount = autoRuleSettingService.count(nameQueryWrapper);
        if(nameCount> Constants.ZERO.intValue()){
            throw new UnifiedException(UnifiedExceptionEnum.NAME_REPEAT);
        }
    }

    @Override
    public String sendDirect(String equipmentCode,Integer action,String val) {
        Equipment equipment = equipmentService.getOne(Wrappers.<Equipment>lambdaQuery()
                .eq(Equipment::getCode,equipmentCode)
                .isNotNull(Equipment::getDeviceCode));
        if(Objects.isNull(equipment)){
            log.error("未查询到编码为{}的设备！",equipmentCode);
            return "未查询到编码为"+equipmentCode+"的设备！";
        }

        if(Objects.isNull(equipment.getDeviceCode())){
            log.error("编码为{}的设备未配置物联编码！",equipmentCode);
            return "编码为"+equipmentCode+"的设备未配置物联编码！";
        }

        List<DeviceFactorRelate> deviceFactorRelate = deviceFactorRelateService
                .list(Wrappers.<DeviceFactorRelate>lambdaQuery()
                .eq(DeviceFactorRelate::getBusinessType, DeviceTypeEnum.EQUIPMENT.getType())
                .eq(DeviceFactorRelate::getEquipmentCode, equipmentCode)
                .eq(DeviceFactorRelate::getType,action));
        if(CollUtil.isEmpty(deviceFactorRelate)){
            log.error("编码为{}的设备未配置[{}]的因子编码！",equipmentCode,EquipmentFactorTypeEnum.getNameByType(action));
            return "编码为"+equipmentCode+"的设备未配置["+EquipmentFactorTypeEnum.getNameByType(action)+"]的因子编码！";
        }
        // The factor code must be unique for this device and action, or no command is sent.
        if(deviceFactorRelate.size()>Constants.ONE.intValue()){
            log.error("编码为{}的设备配置[{}]的因子编码不是唯一的！",equipmentCode,EquipmentFactorTypeEnum.getNameByType(action));
            return "编码为"+equipmentCode+"的设备配置["+EquipmentFactorTypeEnum.getNameByType(action)+"]的因子编码不是唯一的！";
        }
        try {
            log.info("start send direct : the code is {},the factor code is {},the val is {} ",equipment.getDeviceCode(), deviceFactorRelate.get(0).getFactorCode(), val);
            boolean f;
            // In the dev profile no command reaches the platform and the send is treated as
            // successful.
            if(active.equals("dev")){
                // 如果是开发环境直接返回成功
                f = true;
            }else{
                f = platformRemoteControlHelper.writeOneValue(equipment.getDeviceCode(), deviceFactorRelate.get(0).getFactorCode(), val);
            }
            log.info("end send direct : the code is {},the code is {},the val is {} ,the result is {}",equipment.getDeviceCode(), deviceFactorRelate.get(0).getFactorCode(), val,f);
            // Null means success; any other return value is a readable error message used as the
            // abnormal log text.
            if(f){
                return null;
            }else {
                log.error("编码为{}的设备发送[{}]失败！",
                        equipmentCode,EquipmentFactorTypeEnum.getNameByType(action));
                return "编码为"+equipmentCode+"的设备发送["+EquipmentFactorTypeEnum.getNameByType(action)+"]失败！";
            }
        } catch (Exception e) {
            log.error("编码为{}的设备发送[{}]失败！错误信息：{}",
                    equipmentCode,EquipmentFactorTypeEnum.getNameByType(action),e);
            return "编码为"+equipmentCode+"的设备发送["+EquipmentFactorTypeEnum.getNameByType(action)+"]失败！";
        }
    }


    /**
     * Removes the job of each rule id if present; a scheduler failure for one id is logged and the
     * others still proceed.
     */
    private void delTrigger(List<Long> controlRuleIds) {
        controlRuleIds.forEach(i->{
            JobKey jobKey = JobKey.jobKey(FIXED_CONTROL_RULE_JOB_NAME + "_" +i);
            try {
                if (scheduler.checkExists(jobKey)) {
                    scheduler.deleteJob(jobKey);
                }
            } catch (SchedulerException e) {
                log.error(e.getMessage());
            }
        });
    }
}
