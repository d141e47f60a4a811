/*
 * Runs four scheduled checks that compare live and historical instrument and equipment readings
 * against stored condition rows. On a match each check builds a readable alert description and
 * saves a record. Every check works the same way: it loads all condition rows, loads live data and
 * facility and instrument name maps once, loops over the conditions collecting matches, then
 * writes the results in batches. The dosing pump, process unit and abnormal running checks also
 * write judge or trigger times back to their conditions. The first three checks are transactional
 * and retried on failure; the abnormal running check is neither.
 */
package com.valdanix.jinyuan.equipment.scheduler.task;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentRealDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningCondition;
import com.valdanix.jinyuan.equipment.domain.AbnormalRunningRecord;
import com.valdanix.jinyuan.equipment.domain.DeviceFactorRelate;
import com.valdanix.jinyuan.equipment.domain.DosingPumpCondition;
import com.valdanix.jinyuan.equipment.domain.DosingPumpRecord;
import com.valdanix.jinyuan.equipment.domain.InoutWaterCondition;
import com.valdanix.jinyuan.equipment.domain.InoutWaterRecord;
import com.valdanix.jinyuan.equipment.domain.Instrument;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterCondition;
import com.valdanix.jinyuan.equipment.domain.ProcessUnitWaterRecord;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningPostConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.AbnormalRunningPreConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.InoutWaterConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.PredictiveLiquidLevelRes;
import com.valdanix.jinyuan.equipment.dto.response.ProcessUnitWaterPostConditionRes;
import com.valdanix.jinyuan.equipment.dto.response.RangeRes;
import com.valdanix.jinyuan.equipment.enums.AlgorithmEnum;
import com.valdanix.jinyuan.equipment.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.equipment.enums.DeviceTypeEnum;
import com.valdanix.jinyuan.equipment.enums.JudgeOperateEnum;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningConditionService;
import com.valdanix.jinyuan.equipment.service.AbnormalRunningRecordService;
import com.valdanix.jinyuan.equipment.service.DeviceFactorRelateService;
import com.valdanix.jinyuan.equipment.service.DosingPumpConditionService;
import com.valdanix.jinyuan.equipment.service.DosingPumpRecordService;
import com.valdanix.jinyuan.equipment.service.EquipmentDataService;
import com.valdanix.jinyuan.equipment.service.FacilityService;
import com.valdanix.jinyuan.equipment.service.InoutWaterConditionService;
import com.valdanix.jinyuan.equipment.service.InoutWaterRecordService;
import com.valdanix.jinyuan.equipment.service.InstrumentDataService;
import com.valdanix.jinyuan.equipment.service.InstrumentService;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterConditionService;
import com.valdanix.jinyuan.equipment.service.ProcessUnitWaterRecordService;
import com.valdanix.jinyuan.equipment.service.SdsDataService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.util.StreamUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 数据分析类Task
 * </p>
 *
 */
@Slf4j
@Component
public class DataAnalysisTask {

    @Resource
    private InstrumentDataService instrumentDataService;

    @Resource
    private DosingPumpConditionService dosingPumpConditionService;

    @Resource
    private DosingPumpRecordService dosingPumpRecordService;

    @Resource
    private EquipmentDataService equipmentDataService;

    @Resource
    private FacilityService facilityService;

    @Resource
    private InoutWaterConditionService inoutWaterConditionService;

    @Resource
    private InoutWaterRecordService inoutWaterRecordService;

    @Resource
    private ProcessUnitWaterConditionService processUnitWaterConditionService;

    @Resource
    private ProcessUnitWaterRecordService processUnitWaterRecordService;

    @Resource
    private AbnormalRunningConditionService abnormalRunningConditionService;

    @Resource
    private AbnormalRunningRecordService abnormalRunningRecordService;

    @Resource
    private InstrumentService instrumentService;

    @Resource
    private DeviceFactorRelateService deviceFactorRelateService;

    @Resource
    private SdsDataService sdsDataService;

    /**
     * Used only by queryHisData to fetch several instruments' history at the same time.
     */
    @Resource
    private ThreadPoolTaskExecutor taskExecutor;

    /**
     * Tenant id passed to every facility lookup, so area, line and unit names come from this
     * tenant only.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Multiplier on the abnormal-running window: a condition value of 10 gives a 20-minute history
     * query.
     */
    private static final Integer TIME_SCOPE = 2;

    /**
     * Offset used only in the median index arithmetic of checkAbnormalRunning.
     */
    private static final Integer FIGURE_ONE = 1;

    private static final Integer FIGURE_TWO = 2;

    /**
     * Runs at minutes 0 and 30 of each hour. A condition matches when the pump's live frequency
     * lies inside the precondition range and the linked flow meter's live value lies outside the
     * post range. Any exception rolls back the updates and inserts, and Spring Retry then reruns
     * the whole method after a 2 s delay that grows by a factor of 1.5 per attempt, up to its
     * default attempt limit.
     */
    @Scheduled(cron = "0 */30 * * * ?")
    @Transactional(rollbackFor = Exception.class)
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public void checkDosingPump() {
        log.info("开始执行加药泵自检逻辑>>>");
        // Both lookups are keyed by device code and stay empty when the live query returns
        // nothing, in which case judgeCondition rejects every condition.
        Map<String, EquipmentRealDTO> equipmentRealMap = new HashMap<>(16);
        Map<String, InstrumentDataDTO> instrumentRealMap = new HashMap<>(16);
        List<DosingPumpCondition> updateConditions = new ArrayList<>();
        List<DosingPumpRecord> saveRecords = new ArrayList<>();
        // Everything below is skipped when no dosing pump conditions exist, so no live data is
        // queried.
        List<DosingPumpCondition> conditions = dosingPumpConditionService.list();
        if (CollUtil.isNotEmpty(conditions)) {
            List<InstrumentDataDTO> realDataList = instrumentDataService.getRealDataByDefaultFactor(null);
            List<EquipmentRealDTO> equipmentRealDataList = equipmentDataService.getRealData(null,CommonJudgeEnum.YES.getType());
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            List<Instrument> list = instrumentService.list();
            // Maps instrument code to unit for the description text; a code with no unit falls
            // back to the Nm³ wording below.
            Map<String, String> codeToInstrumentUnitMap = StreamUtils.putToMap(list, Instrument::getCode, Instrument::getInstrumentUnit);
            if(CollUtil.isNotEmpty(equipmentRealDataList)){
                // The merge function keeps the later row when two live rows share a code, so a
                // duplicate code does not throw.
                equipmentRealMap.putAll(equipmentRealDataList.stream().collect(Collectors.toMap(EquipmentRealDTO::getCode, Function.identity(), (e1, e2) -> e2)));
            }
            if(CollUtil.isNotEmpty(realDataList)){
                instrumentRealMap.putAll(realDataList.stream().collect(Collectors.toMap(InstrumentDataDTO::getCode, Function.identity(), (e1, e2) -> e2)));
            }
            for (DosingPumpCondition condition : conditions) {
                // Each condition's precondition and post condition are JSON ranges with a start
                // and an end value, read by judgeIfTrigger and the description.
                RangeRes perRange = JSONObject.parseObject(condition.getPrecondition(),RangeRes.class);
                RangeRes postRange = JSONObject.parseObject(condition.getPostCondition(),RangeRes.class);
                //验证判定条件是否满足
                if(judgeCondition(equipmentRealMap,instrumentRealMap,condition,perRange,postRange)){
                    // Storing the data times of the readings that fired means judgeCondition needs
                    // strictly newer readings for both devices before this condition can fire
                    // again.
                    condition.setPreJudgeTime(equipmentRealMap.get(condition.getEquipmentCode()).getDataTime());
                    condition.setPostJudgeTime(instrumentRealMap.get(condition.getInstrumentCode()).getDataTime());
                    updateConditions.add(condition);
                    //得到描述信息
                    StringBuilder stringBuilder = new StringBuilder("当");
                    // judgeCondition has already confirmed that both codes are in the maps, so the
                    // map lookups below return non-null entries.
                    loadMes(miningAreaMap, productLineMap, processUnitMap, stringBuilder, condition.getMiningAreaId(), condition.getProductLineId(), condition.getProcessUnitId());
                    if (StringUtils.isNotBlank(equipmentRealMap.get(condition.getEquipmentCode()).getName())){
                        stringBuilder.append(equipmentRealMap.get(condition.getEquipmentCode()).getName());
                    } else {
                        stringBuilder.append("该设备已不存在");
                    }
                    // Example output: a range of 30 to 50 gives "30.0hz ~ 50.0hz" if RangeRes
                    // holds doubles, followed by the flow meter's name.
                    stringBuilder.append("闸口频率处于").append(perRange.getStartRange()).append("hz ~ ").append(perRange.getEndRange()).append("hz时，流量计");
                    if (StringUtils.isNotBlank(instrumentRealMap.get(condition.getInstrumentCode()).getName())){
                        stringBuilder.append(instrumentRealMap.get(condition.getInstrumentCode()).getName());
                    } else {
                        stringBuilder.append("该仪表已不存在");
                    }
                    // Looked up again here so that the record stores the same unit (possibly null)
                    // that the description used.
                    String instrumentUnit = codeToInstrumentUnitMap.get(condition.getInstrumentCode());
                    if (StringUtils.isNotEmpty(instrumentUnit)) {
                        stringBuilder.append("应处于").append(postRange.getStartRange()).append(instrumentUnit).append(" ~ ").append(postRange.getEndRange()).append(instrumentUnit).append(" ，否则产生异常提示。");
                    } else {
                        stringBuilder.append("应处于").append(postRange.getStartRange()).append("Nm³ ~ ").append(postRange.getEndRange()).append("Nm³ ，否则产生异常提示。");
                    }
                    //存入记录信息
                    DosingPumpRecord record = loadRecordData(condition, equipmentRealMap.get(condition.getEquipmentCode()).getFrequency(), instrumentRealMap.get(condition.getInstrumentCode()).getDataVal(), stringBuilder.toString());
                    // The record holds the pump frequency as its pre value and the flow reading as
                    // its post value. judgeIfTrigger has checked both for null, so the toString
                    // calls in loadRecordData do not fail.
                    record.setInstrumentUnit(instrumentUnit);
                    saveRecords.add(record);
                }
            }
            // Conditions are updated before records are saved. Both happen inside one transaction,
            // so a failure in either rolls back both.
            if (CollUtil.isNotEmpty(updateConditions)){
                dosingPumpConditionService.updateBatchById(updateConditions);
            }
            if (CollUtil.isNotEmpty(saveRecords)){
                dosingPumpRecordService.saveBatch(saveRecords);
            }
        }
        log.info("结束执行加药泵自检逻辑>>>");
    }

    /**
     * 进出水自检
     */
    @Scheduled(cron = "0 */35 * * * ?")
    @Transactional(rollbackFor = Exception.class)
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public void checkInoutWater() {
        // Runs at minutes 0 and 35 of each hour. For each condition it predicts the tank liquid
        // level from the previous window's last level plus the average net inflow. If the gap
        // between that prediction and the latest measured level meets the configured comparison,
        // it saves a record. Conditions themselves are never updated, so every run judges each
        // window afresh.
        log.info("开始执行进出水自检逻辑>>>");
        List<InoutWaterCondition> conditionList = inoutWaterConditionService.list();
        if (CollUtil.isNotEmpty(conditionList)){
            // The full FacilityDTO is kept because dealInoutWaterCondition reads BottomArea from
            // its data JSON; the name-only map feeds loadMes.
            Map<String, FacilityDTO> processUnitMap = new HashMap<>(16);
            Map<String, String> processUnitNameMap = new HashMap<>(16);
            Map<String, InstrumentInfoRes> instrumentMap = new HashMap<>(16);
            Map<String, DeviceFactorRelate> factorMap = new HashMap<>(16);
            List<InoutWaterRecord> saveRecords = new ArrayList<>();

            Collection<FacilityDTO> processUnits = facilityService.getProcessUnit(tenantId);
            if (CollUtil.isNotEmpty(processUnits)) {
                // No merge function is given here, so two process units with the same id make
                // toMap throw IllegalStateException and trigger the retry.
                processUnitMap.putAll(processUnits.stream().collect(Collectors.toMap(FacilityDTO::getId, Function.identity())));
                processUnitNameMap.putAll(processUnits.stream().collect(Collectors.toMap(FacilityDTO::getId, FacilityDTO::getName)));
            }
            //矿区 产线 信息存储
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            //仪表存储
            List<InstrumentInfoRes> instrumentList = instrumentService.queryInstrumentList(null, null, null);
            if (CollUtil.isNotEmpty(instrumentList)){
                instrumentMap.putAll(instrumentList.stream().collect(Collectors.toMap(InstrumentInfoRes::getCode, Function.identity(),(e1,e2)-> e2)));
                //仪表判定指标因子对照存储
                List<DeviceFactorRelate> deviceFactorRelates = deviceFactorRelateService.queryByBusinessType(DeviceTypeEnum.INSTRUMENT.getType());
                if (CollUtil.isNotEmpty(deviceFactorRelates)){
                    // Each relation is keyed by its equipment code, which is matched against
                    // instrument codes below. Only the last relation per code is kept, so each
                    // instrument contributes exactly one factor code.
                    factorMap.putAll(deviceFactorRelates.stream().collect(Collectors.toMap(DeviceFactorRelate::getEquipmentCode,Function.identity(),(e1,e2)-> e2)));
                }
            }
            for (InoutWaterCondition condition : conditionList) {
                // A condition without a non-null conditionVal in its precondition JSON is silently
                // skipped. The value is read as whole minutes, so text such as "30.5" makes
                // Long.parseLong throw.
                if (JSONObject.parseObject(condition.getPrecondition()).containsKey("conditionVal") &&
                        Objects.nonNull(JSONObject.parseObject(condition.getPrecondition()).get("conditionVal"))){
                    long duration = Long.parseLong(JSONObject.parseObject(condition.getPrecondition()).get("conditionVal").toString());
                    // With a duration of 30 and a current time of 10:00, the current window is
                    // 09:30–10:00 and the previous window is 09:00–09:30; the previous window ends
                    // where the current one starts.
                    LocalDateTime startTime = LocalDateTime.now().minusMinutes(duration);
                    LocalDateTime endTime = LocalDateTime.now();
                    LocalDateTime lastStartTime = startTime.minusMinutes(duration);
                    LocalDateTime lastEndTime = startTime;
                    if (processUnitMap.isEmpty() || !processUnitMap.containsKey(condition.getProcessUnitId())){
                        continue;
                    }
                    // Holds the three instrument codes (liquid level, inflow, outflow) that one
                    // condition needs.
                    PredictiveLiquidLevelRes res = JSONObject.parseObject(condition.getPredictiveLiquidLevel(),PredictiveLiquidLevelRes.class);
                    //获取结果判定的条件以及相关的结果
                    InoutWaterConditionRes postRes = JSONObject.parseObject(condition.getPostCondition(),InoutWaterConditionRes.class);
                    /*
                      获取实时数据和持续时间前的历史数据
                     */
                    boolean liquidFlag = false;
                    boolean inFlowFlag = false;
                    boolean outFlowFlag = false;
                    // Keys take the form "instrumentCode:deviceCode" and values are the factor
                    // codes to fetch. queryHisData splits each key back apart at the colon.
                    Map<String, List<String>> queryMap = new HashMap<>(16);
                    Map<String, List<FactorDataDTO>> dataMap = new HashMap<>(16);
                    Map<String, List<FactorDataDTO>> lastDataMap = new HashMap<>(16);
                    List<String> liquidFactorCodes = new ArrayList<>();
                    List<String> inFlowFactorCodes = new ArrayList<>();
                    List<String> outFlowFactorCodes = new ArrayList<>();
                    String liquidCode = res.getLiquidCode();
                    String inFlowCode = res.getInFlowCode();
                    String outFlowCode = res.getOutFlowCode();
                    //获取实时数据
                    if (instrumentMap.isEmpty()){
                        continue;
                    }
                    // Each of the three instruments is added only when it is known and has a
                    // factor relation. Its flag records that it was added.
                    if (instrumentMap.containsKey(liquidCode) &&
                            !factorMap.isEmpty() &&
                            factorMap.containsKey(liquidCode)){
                        liquidFactorCodes.add(factorMap.get(liquidCode).getFactorCode());
                        queryMap.put(liquidCode + ":" + instrumentMap.get(liquidCode).getDeviceCode(), liquidFactorCodes);
                        liquidFlag = true;
                    }
                    if (instrumentMap.containsKey(inFlowCode) &&
                            !factorMap.isEmpty() &&
                            factorMap.containsKey(inFlowCode)){
                        inFlowFactorCodes.add(factorMap.get(inFlowCode).getFactorCode());
                        queryMap.put(inFlowCode+ ":" + instrumentMap.get(inFlowCode).getDeviceCode(), inFlowFactorCodes);
                        inFlowFlag = true;
                    }
                    if (instrumentMap.containsKey(outFlowCode) &&
                            !factorMap.isEmpty() &&
                            factorMap.containsKey(outFlowCode)){
                        outFlowFactorCodes.add(factorMap.get(outFlowCode).getFactorCode());
                        queryMap.put(outFlowCode+ ":" + instrumentMap.get(outFlowCode).getDeviceCode(), outFlowFactorCodes);
                        outFlowFlag = true;
                    }
                    //获取历史数据
                    if (liquidFlag && inFlowFlag && outFlowFlag){
                        // History is queried only when all three instruments resolved. Otherwise
                        // dataMap stays empty and the check below skips the condition.
                        queryHisData(startTime, endTime, lastStartTime, lastEndTime, instrumentMap, liquidCode, liquidFactorCodes, queryMap, dataMap, lastDataMap);
                    }
                    // queryHisData swallows its own exceptions, so a timeout or a failed fetch
                    // leaves these maps empty or partial. An empty map skips the condition here,
                    // and dealInoutWaterCondition checks that each code is present.
                    if (!dataMap.isEmpty() && !lastDataMap.isEmpty()){
                        //通过提供的指标因子数据计算是否触发异常
                        InoutWaterRecord record = new InoutWaterRecord();
                        // The record is passed in so that the predicted and measured levels are
                        // written onto it only when the condition fires.
                        if (dealInoutWaterCondition(dataMap, lastDataMap, processUnitMap.get(condition.getProcessUnitId()), res, postRes, record, duration)){
                            //获取描述信息
                            StringBuilder stringBuilder = new StringBuilder();
                            loadMes(miningAreaMap, productLineMap, processUnitNameMap, stringBuilder, condition.getMiningAreaId(), condition.getProductLineId(), condition.getProcessUnitId());
                            // The description names the window length in minutes, the comparison
                            // operator's display name and the threshold in metres.
                            stringBuilder.append("持续时间达").append(duration).append("min时，预测液位与实际液位的差值").append(JudgeOperateEnum.getNameByType(postRes.getOperation())).append(postRes.getConditionVal()).append("m，则产生异常提示");
                            //记录日志信息
                            record.setConditionId(condition.getId());
                            record.setDescription(stringBuilder.toString());
                            saveRecords.add(record);
                        }
                    }
                }
            }
            // All records found in this run are inserted in one batch; an empty list skips the
            // insert entirely.
            if (CollUtil.isNotEmpty(saveRecords)){
                inoutWaterRecordService.saveBatch(saveRecords);
            }
        }
        log.info("结束执行进出水自检逻辑>>>");
    }

    /**
     * 处理单元运行效果验证
     */
    @Scheduled(cron = "0 */31 * * * ?")
    @Transactional(rollbackFor = Exception.class)
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public void checkProcessUnitWater(){
        // Runs at minutes 0 and 31 of each hour. It reads an upstream instrument's value from
        // history, taken from a window that ends at the downstream instrument's live data time,
        // and compares that value with the downstream live value using the configured operator. A
        // match updates the condition's judge times and saves a record.
        log.info("开始执行处理单元运行效果验证逻辑>>>");
        List<ProcessUnitWaterCondition> list = processUnitWaterConditionService.list();
        if (CollUtil.isNotEmpty(list)){
            List<InstrumentDataDTO> realDataList = instrumentDataService.getRealDataByDefaultFactor(null);
            if (CollUtil.isNotEmpty(realDataList)){
                List<ProcessUnitWaterCondition> updateList = new ArrayList<>();
                List<ProcessUnitWaterRecord> saveList = new ArrayList<>();
                // If two rows in the live data share an instrument code, the later one wins.
                Map<String,InstrumentDataDTO> dataMap = realDataList.stream().collect(Collectors.toMap(InstrumentDataDTO::getCode,Function.identity(), (e1, e2) -> e2));
                //矿区 产线 并且工艺单元信息存储
                Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
                Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
                Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
                //仪表存储
                Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
                for (ProcessUnitWaterCondition condition : list) {
                    //获取结果判定的条件以及相关的结果
                    InoutWaterConditionRes preConditionRes = JSONObject.parseObject(condition.getPrecondition(),InoutWaterConditionRes.class);
                    // The precondition supplies the comparison operator and the look-back in
                    // minutes; the post condition names the downstream instrument and process
                    // unit.
                    ProcessUnitWaterPostConditionRes postConditionRes = JSONObject.parseObject(condition.getPostCondition(),ProcessUnitWaterPostConditionRes.class);
                    /**
                     * 条件判定  获取实时
                     */
                    if(dataMap.containsKey(postConditionRes.getInstrumentCode())){
                        // A condition is evaluated the first time it is seen, or once the
                        // downstream live reading is newer than the last postJudgeTime. This stops
                        // one reading from firing on every run.
                        boolean flag = false;
                        if (Objects.isNull(condition.getPostJudgeTime())){
                            flag = true;
                        }else if(Objects.nonNull(condition.getPostJudgeTime()) && condition.getPostJudgeTime().isBefore(dataMap.get(postConditionRes.getInstrumentCode()).getDataTime())){
                            flag = true;
                        }
                        // The look-back window is anchored at the downstream reading's data time,
                        // not at the current clock.
                        LocalDateTime endTime = dataMap.get(postConditionRes.getInstrumentCode()).getDataTime();
                        if (flag){
                            // Example: a 15-minute look-back and a live data time of 10:20 query
                            // the upstream instrument's history from 10:05 to 10:20.
                            ProcessUnitWaterRecord record = new ProcessUnitWaterRecord();
                            /**
                             * 获取持续时间前的历史数据
                             */
                            List<InstrumentDataDTO> hisDataList = instrumentDataService.getHistoryData(condition.getInstrumentCode(),
                                    null,
                                    Constants.DF.format(endTime.minusMinutes(preConditionRes.getConditionVal().longValue())),
                                    Constants.DF.format(endTime),
                                    null);
                            // When the window holds no history, nothing is compared and the judge
                            // times stay unchanged, so the same live reading is tried again next
                            // run.
                            if (CollUtil.isNotEmpty(hisDataList)){
                                // The first row the history query returns is used as the upstream
                                // value, and its time becomes the pre judge time.
                                InstrumentDataDTO realData = hisDataList.get(0);
                                if (dealProcessUnitCondition(realData.getDataVal(),dataMap.get(postConditionRes.getInstrumentCode()).getDataVal(),preConditionRes)){
                                    // Both judge times are saved so that the newer-than check
                                    // above can block repeats.
                                    condition.setPreJudgeTime(realData.getDataTime());
                                    condition.setPostJudgeTime(endTime);
                                    updateList.add(condition);
                                    //生成描述
                                    record.setDescription(loadConditionDescription(miningAreaMap,productLineMap,processUnitMap,instrumentMap,condition,preConditionRes,postConditionRes).toString());
                                    // The record keeps the upstream historical value as its pre
                                    // value and the downstream live value as its post value.
                                    record.setConditionId(condition.getId());
                                    record.setPreVal(realData.getDataVal().toString());
                                    record.setPostVal(dataMap.get(postConditionRes.getInstrumentCode()).getDataVal().toString());
                                    saveList.add(record);
                                }
                            }
                        }
                    }
                }
                // The condition update and the record insert run in one transaction, so they
                // succeed or roll back together.
                if (CollUtil.isNotEmpty(updateList)){
                    processUnitWaterConditionService.updateBatchById(updateList);
                }
                if (CollUtil.isNotEmpty(saveList)){
                    processUnitWaterRecordService.saveBatch(saveList);
                }
            }
        }
        log.info("结束执行处理单元运行效果验证逻辑>>>");
    }

    /**
     * 异常运行数据分析逻辑
     */
    @Scheduled(cron = "0 */5 * * * ?")
    public void checkAbnormalRunning(){
        // Runs every 5 minutes with no transaction or retry. For each instrument it takes the
        // newest N readings, where N is the precondition value, and computes their median or mean.
        // It fires when any of those readings deviates from the centre by at least the post
        // condition percentage.
        log.info("开始执行异常运行数据分析逻辑>>>");
        List<AbnormalRunningCondition> conditionList = abnormalRunningConditionService.list();
        if (CollUtil.isNotEmpty(conditionList)){
            List<AbnormalRunningRecord> saveRecords = new ArrayList<>();
            List<AbnormalRunningCondition> updateList = new ArrayList<>();
            //矿区 产线 并且工艺单元信息存储
            Map<String, String> miningAreaMap = facilityService.getMiningAreaMap(tenantId);
            Map<String, String> productLineMap = facilityService.getProductLineMap(tenantId);
            Map<String, String> processUnitMap = facilityService.getProcessUnitMap(tenantId);
            //仪表存储
            Map<String, String> instrumentMap = instrumentService.getInstrumentMap();
            for (AbnormalRunningCondition condition : conditionList) {
                AbnormalRunningPreConditionRes preRes = JSONObject.parseObject(condition.getPrecondition(),AbnormalRunningPreConditionRes.class);
                AbnormalRunningPostConditionRes postRes = JSONObject.parseObject(condition.getPostCondition(),AbnormalRunningPostConditionRes.class);
                // Rules without a reading count, an algorithm or a percentage are skipped rather
                // than failing the run.
                if(Objects.isNull(preRes.getConditionVal())){
                    continue;
                }
                if (Objects.isNull(postRes.getAlgorithm()) || Objects.isNull(postRes.getConditionVal())){
                    continue;
                }
                //查询前两倍对应的数据是否满足需求
                LocalDateTime endTime = LocalDateTime.now();
                // The precondition value serves both as a count of readings and, doubled, as
                // minutes of history. A value of 10 queries the last 20 minutes and then uses the
                // newest 10 readings.
                LocalDateTime startTime = endTime.minusMinutes(preRes.getConditionVal().intValue() * TIME_SCOPE);
                //获取历史数据
                List<InstrumentDataDTO> hisList = instrumentDataService.getHistoryData(condition.getInstrumentCode(),null, Constants.DF.format(startTime),Constants.DF.format(LocalDateTime.now()),null);
                // No history in the window means no check and no record for this condition.
                if (CollUtil.isNotEmpty(hisList)){
                    // Newest first, so the sublist below holds the most recent readings and
                    // dealAbnormalRunningCondition tests the newest one first.
                    hisList.sort(Comparator.comparing(InstrumentDataDTO::getDataTime).reversed());
                    // Strictly more readings than the count are required; with a count of 10,
                    // exactly 10 readings are not enough.
                    if (hisList.size() > preRes.getConditionVal().intValue()){
                        AbnormalRunningRecord record = new AbnormalRunningRecord();
                        // subList is a view of hisList, so the leading conditionVal readings keep
                        // their newest-first order.
                        List<InstrumentDataDTO> dataList = hisList.subList(Constants.ZERO, preRes.getConditionVal());
                        // valList is a separate list built by the stream, so sorting it for the
                        // median leaves dataList in time order.
                        List<Double> valList = dataList.stream().map(InstrumentDataDTO::getDataVal).collect(Collectors.toList());
                        double preVal;
                        if (postRes.getAlgorithm().equals(AlgorithmEnum.MEDIAN.getType())){
                            // Median by position in the list sorted by value. With 4 values,
                            // positions 1 and 2 are averaged ((4/2)-1 and ((4+2)/2)-1). With 5
                            // values, position 2 is taken ((5+1)/2-1).
                            valList.sort(Comparator.naturalOrder());
                            if (valList.size() % FIGURE_TWO == Constants.ZERO){
                                preVal = (valList.get((valList.size() / FIGURE_TWO) - FIGURE_ONE) +
                                        valList.get(((valList.size() + FIGURE_TWO) / FIGURE_TWO) - FIGURE_ONE))/FIGURE_TWO;
                            }else {
                                preVal = valList.get(((valList.size() + FIGURE_ONE) / FIGURE_TWO) - FIGURE_ONE);
                            }
                        }else {
                            // Any algorithm type other than median falls back to the mean: the
                            // values 2, 4 and 9 give 5.0.
                            preVal = valList.stream().mapToDouble(e -> e).sum() / valList.size();
                        }
                        // On a match the helper has already set the condition's trigger time and
                        // the record's post value.
                        if (dealAbnormalRunningCondition(dataList,preVal,postRes.getConditionVal(),record,condition)){
                            //获取描述
                            StringBuilder stringBuilder = new StringBuilder();
                            loadMes(miningAreaMap, productLineMap, processUnitMap, stringBuilder, condition.getMiningAreaId(), condition.getProductLineId(), condition.getProcessUnitId());
                            stringBuilder.append("中的仪表");
                            // Falls back to placeholder text when the instrument code has no name
                            // entry.
                            if (!instrumentMap.isEmpty() && instrumentMap.containsKey(condition.getInstrumentCode())){
                                stringBuilder.append(instrumentMap.get(condition.getInstrumentCode())).append("-");
                            } else {
                                stringBuilder.append("该矿区已不存在").append("-");
                            }
                            stringBuilder.append("在连续").append(preRes.getConditionVal()).append("条实时数值中，存在与").append(AlgorithmEnum.getNameByType(postRes.getAlgorithm())).append("相差").append(postRes.getConditionVal()).append("% 的数值，则产生异常报警。");
                            // The centre value (median or mean) is stored as the record's pre
                            // value.
                            record.setConditionId(condition.getId());
                            record.setPreVal(String.valueOf(preVal));
                            record.setDescription(stringBuilder.toString());
                            saveRecords.add(record);
                            updateList.add(condition);
                        }
                    }
                }
            }
            // Conditions are saved with their new trigger times before the records are inserted.
            if (CollUtil.isNotEmpty(updateList)){
                abnormalRunningConditionService.updateBatchById(updateList);
            }
            if (CollUtil.isNotEmpty(saveRecords)){
                abnormalRunningRecordService.saveBatch(saveRecords);
            }
        }
        log.info("结束执行异常运行数据分析逻辑>>>");
    }

    /**
     * 异常运行条件计算
     * @param dataList 数据列表
     * @param preVal 预处理值
     * @param precondition 触发条件值
     * @param record 记录
     */
    private boolean dealAbnormalRunningCondition(List<InstrumentDataDTO> dataList,double preVal,double precondition, AbnormalRunningRecord record, AbnormalRunningCondition condition) {
        // The band is preVal plus or minus precondition percent. With a preVal of 50 and 10%, max
        // is 55 and min is 45, so 55 and 45 themselves count as outside. The first reading in list
        // order that falls outside sets the trigger time and the record's post value and ends the
        // scan; false means every reading stayed inside. With a preVal of 0 both bounds are 0, so
        // the first reading always matches.
        for (InstrumentDataDTO instrumentDataDTO : dataList) {
            double maxVal = preVal * precondition / 100 +preVal;
            double minVal = preVal - preVal * precondition / 100;
            //存在，则更新触发时间，添加记录，并且及时返回终止
            if (instrumentDataDTO.getDataVal() >= maxVal || instrumentDataDTO.getDataVal() <= minVal){
                condition.setTriggerTime(instrumentDataDTO.getDataTime());
                record.setPostVal(instrumentDataDTO.getDataVal().toString());
                return true;
            }
        }
        return false;
    }

    /**
     * 处理单元条件处理逻辑
     */
    private boolean dealProcessUnitCondition(Double preVal,Double postVal, InoutWaterConditionRes preConditionRes){
        // Compares the upstream historical value (left side) with the downstream live value (right
        // side). EQU uses Double.equals, so it needs an exact match, and any unknown operation
        // type returns false.
        if (preConditionRes.getOperation().equals(JudgeOperateEnum.GREATER_THAN.getType())){
            return preVal > postVal;
        }else if (preConditionRes.getOperation().equals(JudgeOperateEnum.GREATER_THAN_OR_EQUAL.getType())){
            return preVal >= postVal;
        }else if (preConditionRes.getOperation().equals(JudgeOperateEnum.EQU.getType())){
            return preVal.equals(postVal);
        }else if (preConditionRes.getOperation().equals(JudgeOperateEnum.LESS_THAN_OR_EQUAL.getType())){
            return preVal <= postVal;
        }else if (preConditionRes.getOperation().equals(JudgeOperateEnum.LESS_THAN.getType())){
            return preVal < postVal;
        }
        return false;
    }

    /**
     * 进出水条件计算处理
     * @param instrumentDataMap 数据Map
     * @param instrumentLastDataMap 之前数据Map
     * @param processUnit 工艺单元
     * @param res 预处理结果
     * @param postRes 后处理结果
     * @param record 记录
     * @param duration 持续时间(分钟), 即当前窗口的长度
     */
    private boolean dealInoutWaterCondition(Map<String, List<FactorDataDTO>> instrumentDataMap, Map<String, List<FactorDataDTO>> instrumentLastDataMap,
                                            FacilityDTO processUnit, PredictiveLiquidLevelRes res, InoutWaterConditionRes postRes, InoutWaterRecord record, long duration) {
        // The liquid level must be present in both windows, and inflow and outflow in the current
        // window. A missing code, a missing or null BottomArea, or an empty data list returns
        // false without touching the record.
        if (instrumentDataMap.containsKey(res.getLiquidCode()) && instrumentLastDataMap.containsKey(res.getLiquidCode()) && instrumentDataMap.containsKey(res.getInFlowCode()) && instrumentDataMap.containsKey(res.getOutFlowCode())){
            //获取池底面积
            if (processUnit.getDataJson().isEmpty() || !processUnit.getDataJson().containsKey("BottomArea")){
                return false;
            }
            // BottomArea comes from the process unit's data JSON and is parsed with
            // Double.parseDouble, so it may be stored as a number or as numeric text.
            Object bottomArea = processUnit.getDataJson().get("BottomArea");
            if (Objects.isNull(bottomArea)){
                return false;
            }
            //获取实时液位/入口流量/出口流量
            if (CollUtil.isEmpty(instrumentDataMap.get(res.getLiquidCode())) || CollUtil.isEmpty(instrumentLastDataMap.get(res.getLiquidCode())) ||
                    CollUtil.isEmpty(instrumentDataMap.get(res.getInFlowCode())) || CollUtil.isEmpty(instrumentDataMap.get(res.getOutFlowCode()))){
                // The checks above guarantee that each list has at least one element, so the
                // get(0) calls below cannot go out of range.
                return false;
            }
            double inFlowSum = 0;
            double outFlowSum = 0;
            //因子取最新值
            double factLiquidVal = Double.parseDouble(instrumentDataMap.get(res.getLiquidCode()).stream().sorted(Comparator.comparing(FactorDataDTO::getTime).reversed()).collect(Collectors.toList()).get(0).getValue());
            // Takes the latest reading by time from each window: the current window's value is the
            // measured level, and the previous window's value is the starting point of the
            // prediction.
            double lastFactLiquidVal = Double.parseDouble(instrumentLastDataMap.get(res.getLiquidCode()).stream().sorted(Comparator.comparing(FactorDataDTO::getTime).reversed()).collect(Collectors.toList()).get(0).getValue());
            //因子平均值
            if (instrumentDataMap.get(res.getInFlowCode()).size() > 0){
                // Each flow reading is divided by 3600 before averaging, so an hourly rate becomes
                // a per-second rate. It is later multiplied by duration times 60, the window
                // length in seconds.
                inFlowSum = (instrumentDataMap.get(res.getInFlowCode()).stream().mapToDouble(e -> Double.parseDouble(e.getValue()) / 3600).sum()) / instrumentDataMap.get(res.getInFlowCode()).size();
            }
            if (instrumentDataMap.get(res.getOutFlowCode()).size() > 0){
                outFlowSum = (instrumentDataMap.get(res.getOutFlowCode()).stream().mapToDouble(e -> Double.parseDouble(e.getValue()) / 3600).sum()) / instrumentDataMap.get(res.getOutFlowCode()).size();
            }
            // Example: last level 2.0, inflow average 360 (0.1/s), outflow average 180 (0.05/s),
            // duration 30 min (1800 s), area 100 give 2.0 + 0.05 × 1800 / 100 = 2.9. A measured
            // level of 3.2 then differs from it by 0.3.
            double predictiveLiquidLevel;
            //通过计算原始数据，得到结果并进行判断
            if (Double.parseDouble(bottomArea.toString()) == Constants.ZERO){
                // A zero bottom area skips the division and predicts no change in level.
                predictiveLiquidLevel = lastFactLiquidVal;
            }else {
                predictiveLiquidLevel = lastFactLiquidVal + (inFlowSum - outFlowSum) * duration * 60 / Double.parseDouble(bottomArea.toString());
            }
            //是否触发
            boolean flag = judgeInoutWaterIfTrigger(predictiveLiquidLevel,factLiquidVal,postRes);
            // The record is filled only when the condition fires, with the predicted level as pre
            // value and the measured level as post value.
            if (flag){
                //触发
                record.setPreVal(String.valueOf(predictiveLiquidLevel));
                record.setPostVal(String.valueOf(factLiquidVal));
            }
            return flag;
        }
        return false;
    }

    /**
     * 进出水条件判定
     */
    private boolean judgeInoutWaterIfTrigger(double predictiveLiquidLevel, double factLiquidVal, InoutWaterConditionRes res) {
        //设预测液位为预测值，实测液位为最新值，计算两个之间的差值
        double dVal = Math.abs( Math.abs(predictiveLiquidLevel) - Math.abs(factLiquidVal));
        // The difference compares magnitudes: 2.9 and 3.2 give 0.3, while -1 and 1 give 0. EQU
        // uses exact double equality, and any unknown operation returns false.
        if (res.getOperation().equals(JudgeOperateEnum.GREATER_THAN.getType())){
            return dVal > res.getConditionVal();
        }else if (res.getOperation().equals(JudgeOperateEnum.GREATER_THAN_OR_EQUAL.getType())){
            return dVal >= res.getConditionVal();
        }else if (res.getOperation().equals(JudgeOperateEnum.EQU.getType())){
            return dVal == res.getConditionVal();
        }else if (res.getOperation().equals(JudgeOperateEnum.LESS_THAN_OR_EQUAL.getType())){
            return dVal <= res.getConditionVal();
        }else if (res.getOperation().equals(JudgeOperateEnum.LESS_THAN.getType())){
            return dVal < res.getConditionVal();
        }
        return false;
    }

    /**
     * Builds a dosing pump record from the two live values and the description. Both values must
     * be non-null because toString is called on them; judgeIfTrigger ensures this.
     */
    private DosingPumpRecord loadRecordData(DosingPumpCondition condition, Double preVal, Double postVal,String description) {
        DosingPumpRecord record = new DosingPumpRecord();
        record.setConditionId(condition.getId());
        record.setPreVal(preVal.toString());
        record.setPostVal(postVal.toString());
        record.setDescription(description);
        return record;
    }

    /**
     * An empty map, or a code missing from either map, never fires. When both judge times are null
     * the condition is judged straight away. Otherwise both live readings must be strictly later
     * than the stored judge times, so that data already judged is not reused.
     */
    private boolean judgeCondition(Map<String, EquipmentRealDTO> equipmentRealMap, Map<String, InstrumentDataDTO> instrumentRealMap, DosingPumpCondition condition,
                                                RangeRes perRange, RangeRes postRange) {
        if (equipmentRealMap.isEmpty() || instrumentRealMap.isEmpty()){
            return false;
        }
        if (equipmentRealMap.containsKey(condition.getEquipmentCode()) && instrumentRealMap.containsKey(condition.getInstrumentCode())){
            //如果判定时间都为空，则直接判定
            if (Objects.isNull(condition.getPostJudgeTime()) &&Objects.isNull(condition.getPreJudgeTime())){
                return judgeIfTrigger(equipmentRealMap.get(condition.getEquipmentCode()), instrumentRealMap.get(condition.getInstrumentCode()), perRange, postRange);
            }
            //如果不为空判断时间是否有更新，如更新则先判定能否触发
            if (equipmentRealMap.get(condition.getEquipmentCode()).getDataTime().isAfter(condition.getPreJudgeTime())
                    && instrumentRealMap.get(condition.getInstrumentCode()).getDataTime().isAfter(condition.getPostJudgeTime())){
                return judgeIfTrigger(equipmentRealMap.get(condition.getEquipmentCode()), instrumentRealMap.get(condition.getInstrumentCode()), perRange, postRange);
            }
        }
        return false;
    }

    /**
     * 判断条件是否能被触发
     * @param equipmentRealData 实时设备数据
     * @param instrumentRealData 实时仪表数据
     * @param perRange 条件频率范围
     * @param postRange 结果范围
     */
    private boolean judgeIfTrigger(EquipmentRealDTO equipmentRealData, InstrumentDataDTO instrumentRealData, RangeRes perRange, RangeRes postRange) {
        // The frequency range is inclusive and the flow range is exclusive at its ends. With 30–50
        // hz and 5–10, a frequency of 40 with a flow of 4 fires, while a flow of 10 or a frequency
        // of 51 does not. A null frequency or null flow value never fires.
        if (Objects.isNull(equipmentRealData.getFrequency())){
            return false;
        }
        if (!(perRange.getStartRange() <= equipmentRealData.getFrequency() && equipmentRealData.getFrequency() <= perRange.getEndRange())){
            return false;
        }
        if (Objects.isNull(instrumentRealData.getDataVal())){
            return false;
        }
        return instrumentRealData.getDataVal() < postRange.getStartRange() || instrumentRealData.getDataVal() > postRange.getEndRange();
    }

    /**
     * Appends "area-line-unit-" to the given builder, using placeholder text for any id missing
     * from its map, and returns that same builder. Every check's description starts with this
     * prefix.
     */
    private StringBuilder loadMes(Map<String, String> miningAreaMap, Map<String, String> productLineMap, Map<String, String> processUnitMap, StringBuilder stringBuilder, String miningAreaId, String productLineId, String processUnitId) {
        if (!miningAreaMap.isEmpty() && miningAreaMap.containsKey(miningAreaId)){
            stringBuilder.append(miningAreaMap.get(miningAreaId)).append("-");
        } else {
            stringBuilder.append("该矿区已不存在").append("-");
        }
        if (!productLineMap.isEmpty() && productLineMap.containsKey(productLineId)){
            stringBuilder.append(productLineMap.get(productLineId)).append("-");
        } else {
            stringBuilder.append("该生产线已不存在").append("-");
        }
        if (!processUnitMap.isEmpty() && processUnitMap.containsKey(processUnitId)){
            stringBuilder.append(processUnitMap.get(processUnitId)).append("-");
        } else {
            stringBuilder.append("该工艺单元已不存在").append("-");
        }
        return stringBuilder;
    }

    /**
     * Builds a description of the form: location prefix, upstream instrument name, operator
     * display name and minutes, then the downstream process unit and instrument names. Each name
     * falls back to placeholder text when its code is not in the map.
     */
    private StringBuilder loadConditionDescription(Map<String, String> miningAreaMap, Map<String, String> productLineMap,
                                                   Map<String, String> processUnitMap, Map<String, String> instrumentMap,
                                                   ProcessUnitWaterCondition condition, InoutWaterConditionRes preConditionRes, ProcessUnitWaterPostConditionRes postConditionRes) {
        StringBuilder stringBuilder = new StringBuilder();
        loadMes(miningAreaMap, productLineMap, processUnitMap, stringBuilder, condition.getMiningAreaId(),
                condition.getProductLineId(), condition.getProcessUnitId());
        //矿区的仪表
        stringBuilder.append(instrumentMap.getOrDefault(condition.getInstrumentCode(),"该仪表已不存在")).append("-");
        //的实时数据+大于/小于 。。。min
        stringBuilder.append("的实时数值").append(JudgeOperateEnum.getNameByType(preConditionRes.getOperation())).append(preConditionRes.getConditionVal()).append("min后");
        //则该生产线的仪表实时数据
        stringBuilder.append(processUnitMap.getOrDefault(postConditionRes.getProcessUnitId(),"该生产线已不存在")).append("-");
        // The downstream instrument is looked up in the same name map as the upstream one.
        stringBuilder.append(instrumentMap.getOrDefault(postConditionRes.getInstrumentCode(),"该仪表已不存在")).append("-");
        //的实时数据
        stringBuilder.append("的实时数据，则产生异常！");
        return stringBuilder;
    }

    /**
     * Submits one task per queryMap entry to the shared executor, and each task fetches the
     * current window for that instrument's factor codes. It then waits for each result in turn and
     * merges them into dataMap keyed by instrument code. The previous window is fetched only for
     * the liquid level, on the calling thread. Every exception, including a timeout, is caught
     * here, so callers must check the maps for emptiness.
     */
    private void queryHisData(LocalDateTime startTime, LocalDateTime endTime, LocalDateTime lastStartTime, LocalDateTime lastEndtTime, Map<String, InstrumentInfoRes> instrumentMap, String liquidCode, List<String> liquidFactorCodes, Map<String, List<String>> queryMap, Map<String, List<FactorDataDTO>> dataMap, Map<String, List<FactorDataDTO>> lastDataMap) {
        try {
            List<Future<Map<String, List<FactorDataDTO>>>> futures = new ArrayList<>();
            String stTime = Constants.DF.format(startTime);
            String etTime = Constants.DF.format(endTime);
            String lastStTime = Constants.DF.format(lastStartTime);
            String lastEtTime = Constants.DF.format(lastEndtTime);
            // The lambda captures the already formatted time strings, so all tasks query exactly
            // the same window.
            queryMap.forEach((k,v)->{
                Future<Map<String, List<FactorDataDTO>>> future1 = taskExecutor.submit(() -> {
                    Map<String, List<FactorDataDTO>> map = new HashMap<>(16);
                    // 键格式为 "仪表编码:设备编码"
                    String code = k.substring(0, k.indexOf(":"));
                    // The key is split at the first colon, so the device code may contain colons
                    // but the instrument code may not.
                    String deviceCode = k.substring(k.indexOf(":") + 1);
                    map.put(code,sdsDataService.getHisDataByDeviceCode(deviceCode,v,stTime,etTime,null));
                    return map;
                });
                futures.add(future1);
            });
            //循环放置数据
            for (Future<Map<String, List<FactorDataDTO>>> future : futures) {
                // Each future gets up to 10 seconds. A timeout jumps to the catch, and results
                // from later futures are then not merged.
                if (future.get(10,TimeUnit.SECONDS) != null){
                    dataMap.putAll(future.get(10,TimeUnit.SECONDS));
                }
            }
            //仅仅获取上一时刻的液位数据
            queryMap.get(liquidCode + ":" + instrumentMap.get(liquidCode).getDeviceCode());
            // The previous window reuses the liquid factor codes but fetches only the liquid
            // level, because only its last value feeds the prediction.
            lastDataMap.put(liquidCode,sdsDataService.getHisDataByDeviceCode(instrumentMap.get(liquidCode).getDeviceCode(),liquidFactorCodes,lastStTime,lastEtTime,null));
        } catch (Exception e) {
            // Failures are printed rather than rethrown, so the scheduled caller carries on with
            // whatever data was merged.
            e.printStackTrace();
        }
    }
}
