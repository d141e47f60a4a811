/*
 * Finds dosing configurations with intelligent control or model status switched on, and switches
 * them off when a water processing unit on the same product line has a stopped dosing pump or an
 * offline instrument covered by a fault switch. checkStatus gathers its data up front: the
 * configs, the units of their product lines, the running equipment codes, the offline instrument
 * codes and the manual sampling instruments. It then judges each unit against these shared sets.
 * Config changes and log entries are collected during the loop and written in batches afterwards.
 * Each saved log then feeds an asynchronous notice check, and the two private builders only shape
 * the log rows.
 */
package com.valdanix.jinyuan.equipment.scheduler.job;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONArray;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.equipment.api.ErrorStatusDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.domain.DosingConfig;
import com.valdanix.jinyuan.equipment.domain.DosingLog;
import com.valdanix.jinyuan.equipment.domain.EquipmentRealStatus;
import com.valdanix.jinyuan.equipment.domain.InstrumentRealStatus;
import com.valdanix.jinyuan.equipment.domain.WaterProcessingUnit;
import com.valdanix.jinyuan.equipment.dto.response.SamplingValueRes;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DosingOperateEnum;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.equipment.service.DosingConfigService;
import com.valdanix.jinyuan.equipment.service.DosingLogService;
import com.valdanix.jinyuan.equipment.service.DosingNoticeConfigService;
import com.valdanix.jinyuan.equipment.service.EquipmentRealStatusService;
import com.valdanix.jinyuan.equipment.service.InstrumentRealStatusService;
import com.valdanix.jinyuan.equipment.service.SamplingValueSettingService;
import com.valdanix.jinyuan.equipment.service.WaterProcessingUnitService;
import com.valdanix.jinyuan.equipment.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * 监测设备是否离线-针对加药
 *
 */
@Slf4j
@Component("dosingEquipStatus")
public class DosingEquipStatusQuartz {
    @Resource
    private WaterProcessingUnitService waterProcessingUnitService;
    @Resource
    private DosingConfigService dosingConfigService;
    @Resource
    private EquipmentRealStatusService equipmentRealStatusService;
    @Resource
    private InstrumentRealStatusService instrumentRealStatusService;
    @Resource
    private DosingLogService dosingLogService;
    @Resource
    private SamplingValueSettingService samplingValueSettingService;
    /**
     * Named task executor bean that runs the notice checks after the logs are saved, off the
     * calling thread.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;
    @Resource
    private DosingNoticeConfigService dosingNoticeConfigService;

    /**
     * Runs one full pass with no arguments and no result; when no config has either switch on, it
     * skips every later query and write.
     */
    public void checkStatus() {
        log.info("开始执行需要关闭加药配置开关的规则");
        // The or-group is wrapped in and(...) so both switch conditions form one bracketed
        // predicate; a config qualifies when either switch equals the YES type.
        List<DosingConfig> dosingConfigs = dosingConfigService.list(Wrappers.<DosingConfig> lambdaQuery()
                .and(l -> l.eq(DosingConfig::getIntelligentControl, CommonJudgeEnum.YES.getType())
                        .or()
                        .eq(DosingConfig::getModelStatus, CommonJudgeEnum.YES.getType())));
        if (CollUtil.isNotEmpty(dosingConfigs)){
            Map<String, DosingConfig> configMap = new HashMap<>(16);
            Set<String> runningEquipCodes = new HashSet<>();
            Set<String> offLineInstrumentCodes = new HashSet<>();
            List<String> productLineIds = new ArrayList<>();
            // 需要更新加药配置开关的配置信息
            List<DosingConfig> updList = new ArrayList<>();
            // 同条产线数据校验
            Set<String> productLineIdSet = new HashSet<>();
            // 加药操作日志
            List<DosingLog> dosingLogList = new ArrayList<>();
            // configMap is keyed by product line id, so if two qualifying configs share a line the
            // later one replaces the earlier and that line's units are judged against it alone.
            dosingConfigs.forEach(i -> {
                productLineIds.add(i.getProductLineId());
                configMap.put(i.getProductLineId(), i);
            });
            // 水处理单元
            List<WaterProcessingUnit> waterProcessingUnits = waterProcessingUnitService.list(Wrappers.lambdaQuery(WaterProcessingUnit.class)
                    .in(WaterProcessingUnit::getProductLineId, productLineIds));
            // 获取运行中的设备
            List<EquipmentRealStatus> realStatuses = equipmentRealStatusService.list(
                    Wrappers.lambdaQuery(EquipmentRealStatus.class).eq(EquipmentRealStatus::getStatus, EquipmentStatusEnum.RUNNING.getType()));
            // An empty running set stays a distinct case below: the pump check then treats every
            // unit's pump as not running and skips the config's intelligent-control test.
            if (CollUtil.isNotEmpty(realStatuses)){
                runningEquipCodes.addAll(realStatuses.stream().map(EquipmentRealStatus::getCode).collect(Collectors.toSet()));
            }
            // 获取离线的仪表
            List<InstrumentRealStatus> dataReals = instrumentRealStatusService.list(
                    Wrappers.lambdaQuery(InstrumentRealStatus.class).eq(InstrumentRealStatus::getStatus, EquipmentStatusEnum.OFFLINE.getType()));
            if (CollUtil.isNotEmpty(dataReals)){
                offLineInstrumentCodes.addAll(dataReals.stream().map(InstrumentRealStatus::getCode).collect(Collectors.toSet()));
            }
            // 人工采样配置数据
            Map<String, Set<String>> samplingValueMap = new HashMap<>(16);
            // 获取人工采样配置信息
            List<SamplingValueRes> samplingValueList = samplingValueSettingService.querySamplingValueByProductLine(null);
            // Groups manual sampling instrument codes per product line; instruments sampled by
            // hand for a line are excused from that line's offline checks.
            if (CollUtil.isNotEmpty(samplingValueList)){
                samplingValueMap.putAll(samplingValueList.stream().collect(Collectors.groupingBy(SamplingValueRes::getProductLineId,
                        Collectors.mapping(SamplingValueRes::getInstrumentCode, Collectors.toSet())
                )));
            }
            // Each unit starts with both flags false and an empty reason, and the reason gathers
            // every finding for the unit, so one log entry may carry several sentences.
            waterProcessingUnits.forEach(i -> {
                // 是否关闭智能控制状态
                boolean closeIntelligentControl = false;
                // 关闭模型状态与智能控制
                boolean closeOpenStatus = false;
                // 关闭详情原因拼接
                StringBuilder stringBuilder = new StringBuilder();
                // The unit's instrument and error-status settings are stored as JSON arrays; when
                // a type repeats in either array the later entry wins through the merge function
                // (e1, e2) -> e2.
                List<InstrumentConfDetailDTO> instrumentConfList = JSONArray.parseArray(i.getInstrumentConf(), InstrumentConfDetailDTO.class);
                List<ErrorStatusDetailDTO> ErrorStatusDetailList = JSONArray.parseArray(i.getErrorStatusConf(), ErrorStatusDetailDTO.class);
                // 各功能类型配置的仪表编码
                Map<Integer, List<String>> confMap = instrumentConfList.stream().collect(Collectors.toMap(InstrumentConfDetailDTO::getType, InstrumentConfDetailDTO::getInstrumentCodes, (e1, e2) -> e2));
                // 故障离线开关
                Map<Integer, Integer> errorStatusMap = ErrorStatusDetailList.stream().collect(Collectors.toMap(ErrorStatusDetailDTO::getType, ErrorStatusDetailDTO::getIfOpenModel, (e1, e2) -> e2));
                // 加药泵状态
                if (CollUtil.isNotEmpty(runningEquipCodes)){
                    // The pump counts as down when its code is absent from the running set, and
                    // only a config whose intelligent control is YES is acted on in this branch.
                    if (!runningEquipCodes.contains(i.getDosagePumpCode())){
                        DosingConfig conf = configMap.get(i.getProductLineId());
                        // From here the unit's error-status JSON must hold an entry for each
                        // function type tested, since the value returned by get is dereferenced
                        // directly.
                        if (conf != null && conf.getIntelligentControl()!=null && conf.getIntelligentControl().equals(CommonJudgeEnum.YES.getType())){
                            // 加药泵故障开关
                            if (errorStatusMap.get(FunctionTypeEnum.IN_DOSAGE_PUMP.getType()).equals(CommonJudgeEnum.YES.getType())){
                                // With the pump fault switch at YES, a stopped pump closes both
                                // model status and intelligent control; otherwise only intelligent
                                // control is closed.
                                closeOpenStatus = true;
                                stringBuilder.append(String.format("水处理单元为%s中加药泵编码为%s未处于运行状态，自动关闭模型状态", i.getProcessingUnitName(), i.getDosagePumpCode()));
                            }else {
                                closeIntelligentControl = true;
                                stringBuilder.append(String.format("水处理单元为%s中加药泵编码为%s未处于运行状态，自动关闭智能控制", i.getProcessingUnitName(), i.getDosagePumpCode()));
                            }
                        }
                    }
                }else {
                    // 加药泵故障开关
                    if (errorStatusMap.get(FunctionTypeEnum.IN_DOSAGE_PUMP.getType()).equals(CommonJudgeEnum.YES.getType())){
                        // With no equipment running anywhere, the same pump fault switch alone
                        // decides between closing model status or only intelligent control.
                        closeOpenStatus = true;
                        stringBuilder.append(String.format("水处理单元为%s中加药泵编码为%s的故障离线模型状态配置为开启状态且加药泵未处于运行状态，自动关闭模型状态", i.getProcessingUnitName(), i.getDosagePumpCode()));
                    }else {
                        closeIntelligentControl = true;
                        stringBuilder.append(String.format("水处理单元为%s中加药泵编码为%s未处于运行状态，自动关闭智能控制", i.getProcessingUnitName(), i.getDosagePumpCode()));
                    }
                }
                // Offline checks run only when some instrument is offline; pump findings and
                // instrument findings can both apply to one unit.
                if (CollUtil.isNotEmpty(offLineInstrumentCodes)){
                    if (samplingValueMap.containsKey(i.getProductLineId())){
                        // removeIf edits the shared offline set itself: with offline {A, B} and
                        // line P1 sampling {A}, the set becomes {B} for this unit and for every
                        // later unit in this run, whatever its line.
                        offLineInstrumentCodes.removeIf(code -> samplingValueMap.get(i.getProductLineId()).contains(code));
                    }
                    // 入水SS
                    if (errorStatusMap.get(FunctionTypeEnum.IN_SS.getType()).equals(CommonJudgeEnum.YES.getType()) &&
                            confMap.get(FunctionTypeEnum.IN_SS.getType()).stream().filter(offLineInstrumentCodes::contains).count() > Constants.ZERO){
                        // Each of the four offline checks needs its fault switch at YES and a
                        // count of configured codes in the offline set above Constants.ZERO; for
                        // example IN_SS codes [X, Y] with offline {Y} give a count of 1.
                        closeOpenStatus = true;
                        stringBuilder.append(String.format("水处理单元为%s中配置的入水SS中存在离线仪表，自动关闭模型状态", i.getProcessingUnitName()));
                    }
                    // 入水流量
                    if (errorStatusMap.get(FunctionTypeEnum.IN_FLOW.getType()).equals(CommonJudgeEnum.YES.getType()) &&
                            confMap.get(FunctionTypeEnum.IN_FLOW.getType()).stream().filter(offLineInstrumentCodes::contains).count() > Constants.ZERO){
                        closeOpenStatus = true;
                        stringBuilder.append(String.format("水处理单元为%s中配置的入水流量中存在离线仪表，自动关闭模型状态", i.getProcessingUnitName()));
                    }
                    // 加药流量
                    if (errorStatusMap.get(FunctionTypeEnum.DOSAGE_LS.getType()).equals(CommonJudgeEnum.YES.getType()) &&
                            confMap.get(FunctionTypeEnum.DOSAGE_LS.getType()).stream().filter(offLineInstrumentCodes::contains).count() > Constants.ZERO){
                        closeOpenStatus = true;
                        stringBuilder.append(String.format("水处理单元为%s中配置的加药流量仪表中存在离线仪表，自动关闭模型状态", i.getProcessingUnitName()));
                    }
                    // 出水SS
                    if (errorStatusMap.get(FunctionTypeEnum.OUT_SS.getType()).equals(CommonJudgeEnum.YES.getType()) &&
                            confMap.get(FunctionTypeEnum.OUT_SS.getType()).stream().filter(offLineInstrumentCodes::contains).count() > Constants.ZERO){
                        closeOpenStatus = true;
                        stringBuilder.append(String.format("水处理单元为%s中配置的出水SS仪表中存在离线仪表，自动关闭模型状态", i.getProcessingUnitName()));
                    }
                }
                // Control-only closes happen at most once per product line: if units U1 and U2 of
                // line P1 both find a stopped pump, only U1 adds the config and a log.
                if (closeIntelligentControl && !productLineIdSet.contains(i.getProductLineId())){
                    DosingConfig conf = configMap.get(i.getProductLineId());
                    // conf is the shared object from configMap, so this change is seen by later
                    // units of the same line and by the batch update.
                    conf.setIntelligentControl(CommonJudgeEnum.NO.getType());
                    updList.add(conf);
                    productLineIdSet.add(i.getProductLineId());
                    // 记录操作日志
                    dosingLogList.add(assemblyDosingControlLog(stringBuilder.toString(), i.getProcessingUnitName(), i.getMiningAreaId(), i.getProductLineId()));
                }
                // Not guarded by productLineIdSet: every unit with a model finding adds the config
                // and its own log, and a unit with both flags yields a control log and a model log
                // with the same reason.
                if (closeOpenStatus){
                    DosingConfig conf = configMap.get(i.getProductLineId());
                    conf.setIntelligentControl(CommonJudgeEnum.NO.getType());
                    conf.setModelStatus(CommonJudgeEnum.NO.getType());
                    // The same config object may sit in updList several times; the batch update
                    // writes its final state.
                    updList.add(conf);
                    // Recording the line here also blocks later control-only closes for it, since
                    // model closing already turned intelligent control off.
                    productLineIdSet.add(i.getProductLineId());
                    // 记录操作日志
                    dosingLogList.add(assemblyDosingModelLog(stringBuilder.toString(), i.getProcessingUnitName(), i.getMiningAreaId(), i.getProductLineId()));
                }
            });
            if (CollUtil.isNotEmpty(updList)){
                // Updates are written only after every unit is judged, so one database round
                // covers all changed configs.
                dosingConfigService.updateBatchById(updList);
            }
            if (CollUtil.isNotEmpty(dosingLogList)){
                // Logs are saved before any notice starts, so the notice service works from
                // entries that are already stored.
                dosingLogService.saveBatch(dosingLogList);
                // The notice loop runs on the task executor, and checkStatus returns without
                // waiting; each notice uses the log's mining area, product line and reason text.
                executor.execute(() -> dosingLogList.forEach(t -> dosingNoticeConfigService.checkAndNotice(t.getMiningAreaId(), t.getProductLineId(), t.getExecutionReason())));
            }
            log.info("结束执行需要关闭加药配置开关的规则");
        }
    }
    // 操作模型状态日志组织
    private DosingLog assemblyDosingModelLog(String reason, String processUnitName, String miningAreaId, String productLineId) {
        // Model-close entry attributed to the fixed system user, stamped with the current time and
        // the MODEL_STATUS_CLOSE operate type, with the unit name as the executed object.
        return DosingLog.builder()
                .executionReason(reason)
                .executionUser("系统")
                .executionTime(LocalDateTime.now())
                .executionOperate(DosingOperateEnum.MODEL_STATUS_CLOSE.getType())
                .executionObj(processUnitName)
                .miningAreaId(miningAreaId)
                .productLineId(productLineId)
                .build();
    }
    // 操作智能控制日志组织
    private DosingLog assemblyDosingControlLog(String reason, String processUnitName, String miningAreaId, String productLineId) {
        // Same shape as the model builder, differing only in the CONTROL_STATUS_CLOSE operate
        // type; used when only intelligent control is shut.
        return DosingLog.builder()
                .executionReason(reason)
                .executionUser("系统")
                .executionTime(LocalDateTime.now())
                .executionOperate(DosingOperateEnum.CONTROL_STATUS_CLOSE.getType())
                .executionObj(processUnitName)
                .miningAreaId(miningAreaId)
                .productLineId(productLineId)
                .build();
    }
}
