/*
 * Accepts warning requests, forwards them to message channels, and later turns each consumed
 * request into a created, updated or relieved document in the MongoDB collection
 * "warning_record_data". Both consumer entry points delegate to handleWarningData. It takes a lock
 * keyed by thirdPartNum, enriches AK equipment data, finds matching records with checkExist, and
 * for monitor data evaluates thresholds and duration timers. It then branches to addWarning,
 * relieveWarning, updateWarning or updateAIWarningEnd. The incoming request object is mutated
 * along the way (status, level, code, description), so later steps see the values earlier steps
 * wrote.
 */
package com.valdanix.jinyuan.warning.service.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.NumberUtil;

import com.baomidou.mybatisplus.core.toolkit.StringUtils;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.mongodb.client.result.UpdateResult;
import com.valdanix.cloud.sdk.api.dto.video.VideoInfoDTO;
import com.valdanix.cloud.sdk.api.dto.video.VideoSearchDTO;
import com.valdanix.cloud.sdk.api.service.IVideoService;
import com.valdanix.jinyuan.equipment.api.AkEquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.DeviceFactorRelateDTO;
import com.valdanix.jinyuan.equipment.api.EquipmentInfoDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.VideoBindInfoRes;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFactorClient;
import com.valdanix.jinyuan.equipment.ui.IEquipmentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentFeignClient;
import com.valdanix.jinyuan.equipment.ui.IVideoBindInfoFeignClient;
import com.valdanix.jinyuan.warning.domain.MonitorDataWarnTime;
import com.valdanix.jinyuan.warning.domain.RelieveWarn;
import com.valdanix.jinyuan.warning.domain.WarningRecordData;
import com.valdanix.jinyuan.warning.domain.WarningSetting;
import com.valdanix.jinyuan.warning.dto.ar.ArWarnMessageEvent;
import com.valdanix.jinyuan.warning.dto.request.MonitorWarnMessageEvent;
import com.valdanix.jinyuan.warning.dto.request.WarningReceiveRecordReq;
import com.valdanix.jinyuan.warning.dto.response.WarningMsgPushDTO;
import com.valdanix.jinyuan.warning.dto.response.WarningRecordDTO;
import com.valdanix.jinyuan.warning.dto.thirdpart.AIWarningPullBoxItem;
import com.valdanix.jinyuan.warning.enums.AiWarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.CommonJudgeEnum;
import com.valdanix.jinyuan.warning.enums.ConditionEnum;
import com.valdanix.jinyuan.warning.enums.OfflineTypeEnum;
import com.valdanix.jinyuan.warning.enums.RelieveSignEnum;
import com.valdanix.jinyuan.warning.enums.SceneTypeEnum;
import com.valdanix.jinyuan.warning.enums.WarningLevelEnum;
import com.valdanix.jinyuan.warning.enums.WarningSourceEnum;
import com.valdanix.jinyuan.warning.enums.WarningStatusEnum;
import com.valdanix.jinyuan.warning.exception.UnifiedException;
import com.valdanix.jinyuan.warning.message.AiDataOutputHandler;
import com.valdanix.jinyuan.warning.message.DataOutputHandler;
import com.valdanix.jinyuan.warning.service.AiAlarmRecordService;
import com.valdanix.jinyuan.warning.service.MonitorDataWarnTimeService;
import com.valdanix.jinyuan.warning.service.RelieveWarnService;
import com.valdanix.jinyuan.warning.service.WarningReceiveDataService;
import com.valdanix.jinyuan.warning.service.WarningSettingService;
import com.valdanix.jinyuan.warning.support.Constants;
import com.valdanix.jinyuan.warning.util.DistributedLock;
import com.valdanix.jinyuan.warning.util.RedisUtil;
import com.valdanix.jinyuan.warning.util.TimeUtils;

import jakarta.annotation.Resource;

import java.text.DecimalFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.IterableUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.integration.support.MessageBuilder;
import org.springframework.messaging.handler.annotation.Payload;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

import static com.valdanix.jinyuan.warning.support.Constants.PAGE_NUM;
import static com.valdanix.jinyuan.warning.support.Constants.ZERO;

@Slf4j
@Service
public class WarningReceiveDataServiceImpl implements WarningReceiveDataService {

    @Resource
    private DataOutputHandler dataOutputHandler;

    @Resource
    private AiDataOutputHandler aiDataOutputHandler;

    @Resource
    private MongoTemplate mongoTemplate;

    @Resource
    private IEquipmentFeignClient equipmentFeignClient;

    @Resource
    private IInstrumentFeignClient instrumentFeignClient;

    @Resource
    private WarningSettingService warningSettingService;

    @Resource
    private ApplicationEventPublisher applicationEventPublisher;

    @Resource
    private IVideoService videoService;

    @Resource
    private IVideoBindInfoFeignClient videoBindInfoFeignClient;

    @Resource
    private RelieveWarnService relieveWarnService;

    @Resource
    private MonitorDataWarnTimeService monitorDataWarnTimeService;

    @Resource
    private IEquipmentFactorClient equipmentFactorClient;

    @Resource
    private RedisUtil redisUtil;

    /**
     * Tenant id passed to the video lookup in loadAiWarnData and to the equipment lookup in
     * getEquipInfo.
     */
    @Value("${UMS_TENANT_ID}")
    private String tenantId;

    /**
     * Runs the relief notifications to aiAlarmRecordService off the calling thread, so a slow push
     * does not delay record processing.
     */
    @Resource(name = "taskExecutor")
    private Executor executor;

    @Resource
    private AiAlarmRecordService aiAlarmRecordService;

    /**
     * Prefix of the cache key read by judgeWarnInterval; the full key is this prefix, the device
     * code, "_" and the source type.
     */
    private final static String RELIEVE_WARN_KEY = "relieveWarn_";

    /**
     * Pattern used here to parse record start and end times; stored time strings must match it or
     * the parse in relieveWarning and addWarning throws.
     */
    private static final DateTimeFormatter DF = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /**
     * Lock key prefix; combined with thirdPartNum so that concurrent messages for the same
     * third-party number are processed one at a time.
     */
    private static final String LOCK_KEY = "thirdpart_sys_key_";

    /**
     * Only hands the request to the ordinary warning channel; no record is written here, and true
     * is returned once send returns, whatever send reports.
     */
    @Override
    public Boolean receiveData(WarningReceiveRecordReq req) {
        //发送普通预警数据到消息通道
        dataOutputHandler.outputOriginalWarningData().send(MessageBuilder.withPayload(req).build());
        return true;
    }

    /**
     * Same as receiveData but on the AI channel; the consumer side still ends in the shared
     * handleWarningData.
     */
    @Override
    public Boolean receiveAiData(WarningReceiveRecordReq req) {
        //发送ai预警数据到消息通道
        aiDataOutputHandler.outputOriginalAiWarningData().send(MessageBuilder.withPayload(req).build());
        return true;
    }

    /**
     * Message consumer for ordinary warnings; any exception rolls back the transaction and
     * propagates so the messaging layer sees the failure.
     */
    @Transactional(rollbackFor = Exception.class)
    public void dealWarnRealData(@Payload WarningReceiveRecordReq data) {
        // AI and ordinary messages run the identical logic; source-specific behaviour is decided
        // inside handleWarningData by data.getSource().
        handleWarningData(data);
    }

    /**
     * Message consumer for AI warnings, with the same rollback rule as dealWarnRealData.
     */
    @Transactional(rollbackFor = Exception.class)
    public void dealAiWarnRealData(@Payload WarningReceiveRecordReq data) {
        handleWarningData(data);
    }

    /**
     * Central decision routine: enrich, look up matching records, then choose at most one of add,
     * relieve or update based on source, status and whether a record already exists.
     */
    public void handleWarningData(WarningReceiveRecordReq data) {
        // Start time in milliseconds for the duration logged at the end.
        long st = System.currentTimeMillis();
        log.info("【报警类型:" + data.getSource() + "】【" + data.getThirdPartNum() + "】【" + data.getName() + "】开始处理rocketmq的预警数据了！");
        // Messages without a thirdPartNum are processed without any lock.
        if (data.getThirdPartNum() != null) {
            //获取分布式锁
            boolean locked = DistributedLock.getLock(LOCK_KEY + data.getThirdPartNum(), "1", 10);
            // A message that cannot get the lock is dropped, not retried; the return sits before
            // the try so the finally block does not release a lock this call never held.
            if (!locked) { //未获取到锁本次放弃
                return;
            }
        }
        try {
            // Cleared only when monitor data is below every threshold and no record exists, which
            // skips all add/update branches below.
            boolean flag = true;
            // Empty target that addWarning fills by copying properties from the request.
            WarningRecordData dto = new WarningRecordData();
            // Defaults to an empty DTO so getters on warnRecord return null instead of failing
            // when no record matches.
            WarningRecordDTO warnRecord = new WarningRecordDTO();
            //获取安科数据，安科的报警会变
            if (data.getSource().equals(WarningSourceEnum.EQUIPMENT_AK.getType())) {
                // Must run before checkExist because it rewrites code and sets akItemCode, both
                // used by the query; an unknown AK item drops the message.
                boolean success = dealAkData(data);
                if (!success) {
                    return;
                }
            }
            //判断该预警是否已存在
            List<WarningRecordDTO> warnDataList = checkExist(data);
            int num = warnDataList.size();
            // Maintenance messages are fully handled in this block for WARN with a match and for
            // RELIEVE; any other combination falls through to the general branches.
            if (Objects.equals(data.getSource(), WarningSourceEnum.EQUIPMENT_MAINTAIN.getType())) {
                // 告警的时候如果有已存在的不处理
                if (Objects.equals(WarningStatusEnum.WARN.getType(), data.getStatus()) && num > ZERO) {
                    // A repeated WARN for a task that already has an open record is ignored.
                    return;
                }
                // 解除告警的时候
                if (Objects.equals(WarningStatusEnum.RELIEVE_WARN.getType(), data.getStatus())) {
                    // 全部解除掉
                    warnDataList.forEach(w -> {
                        // Every open record of the task is closed with the message time as end
                        // time, no pictures and no boxes.
                        relieveWarning(w, data.getDataTime(), "", null);
                    });
                    // Return inside try still triggers the finally block, so the lock is released.
                    return;
                }
            }
            // When several records match, only the first returned by MongoDB is used by the
            // branches below.
            if (CollUtil.isNotEmpty(warnDataList)) {
                // Order is whatever the find returns; checkExist applies no sort.
                warnRecord = IterableUtils.first(warnDataList);
            }
            // For monitor data the threshold check both decides whether this is a warning and
            // overwrites status, level, description, value and unit on data.
            if (data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
                //先判断是否是阈值触发的报警
                boolean ifWarn = judgeThresholdWarn(data);
                if (!ifWarn) {
                    // Example: a record exists and the new reading is back in range, so status
                    // becomes RELIEVE_WARN and the first branch below closes the record.
                    if (num > ZERO) {
                        //构造解除预警
                        data.setStatus(WarningStatusEnum.RELIEVE_WARN.getType());
                    } else {
                        flag = false;
                    }
                    // Clearing the stored start times means the next out-of-range reading starts a
                    // fresh duration count in reachDurationTime.
                    monitorDataWarnTimeService.cleanTimeByCode(data.getCode());
                }
                // Published for every monitor message, whether or not it is in range, carrying the
                // threshold outcome as ifError.
                applicationEventPublisher.publishEvent(
                        MonitorWarnMessageEvent.builder()
                                .code(data.getCode())
                                .ifError(ifWarn)
                                .dataTime(data.getDataTime())
                                .build());
            } else if (data.getSource().equals(WarningSourceEnum.OFFLINE.getType())) {
                // An offline message also resets the monitor duration timer for this code.
                monitorDataWarnTimeService.cleanTimeByCode(data.getCode());
            }

            // All remaining branches run only while flag is true.
            if (flag) {
                // Relieves only a record whose endTime is still blank; an AI record already
                // relieved falls through to the AI picture branches instead.
                if (num > ZERO && data.getStatus().equals(WarningStatusEnum.RELIEVE_WARN.getType()) && StringUtils.isBlank(warnRecord.getEndTime())) {
                    // 解除预警
                    if (Objects.nonNull(warnRecord.getStartTime()) && LocalDateTime.parse(data.getDataTime(), Constants.DF).isBefore(LocalDateTime.parse(warnRecord.getStartTime(), Constants.DF))) {
                        // The message time is earlier than the record's start, so the current time
                        // is used as end time to keep the duration non-negative; example: start
                        // 10:00:00, data 09:58:00, end becomes now.
                        relieveWarning(warnRecord, Constants.DF.format(LocalDateTime.now() ), data.getPics() != null ? String.join(",", data.getPics()) : null, data.getBoxMap());
                    } else {
                        // Normal relief: end time is the message time, with pictures joined by
                        // commas when present.
                        relieveWarning(warnRecord, data.getDataTime(), data.getPics() != null ? String.join(",", data.getPics()) : null, data.getBoxMap());
                    }
                } else if (num == ZERO && data.getStatus().equals(WarningStatusEnum.WARN.getType())) {
                    //触发预警 先判断规则表设置的报警间隔，是否需要新增报警
                    if (judgeWarnInterval(data) && reachDurationTime(data)) {
                        // Reached only when both judgeWarnInterval and reachDurationTime are true;
                        // reachDurationTime is not called when the interval check fails, so its
                        // timer is then left untouched.
                        addWarning(data, dto);
                        if (data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
                            // Resets the timer after creating the record so a later episode counts
                            // its duration from scratch.
                            monitorDataWarnTimeService.cleanTimeByCode(data.getCode());
                        }
                        //新增预警
                    }
                } else if (num > ZERO && data.getSource().equals(WarningSourceEnum.AI.getType())) {
                    // AI message with pictures for an existing record; messages without pictures
                    // change nothing.
                    if (CollectionUtil.isNotEmpty(data.getPics())) {
                        if (data.getStatus().equals(WarningStatusEnum.WARN.getType())) {
                            // Pictures are replaced when the record has none or its comma-joined
                            // list differs from the incoming list.
                            if (StringUtils.isBlank(warnRecord.getPics()) || (StringUtils.isNotBlank(warnRecord.getPics()) && !String.join(",", data.getPics()).equals(warnRecord.getPics()))) {
                                //更新图片
                                updateWarning(warnRecord, data.getPics(), data.getBoxMap(), null, null);
                            }
                        }
                        //告警结束时如果图片与预警记录当前的图片不一致，则更新为最新的图片
                        if (data.getStatus().equals(WarningStatusEnum.RELIEVE_WARN.getType()) && StringUtils.isNotBlank(warnRecord.getPics())
                                && !String.join(",", data.getPics()).equals(warnRecord.getPics())) {
                            // Only reached for a record whose endTime is already set (open records
                            // were relieved by the first branch); pictures and boxes are replaced
                            // while status and end time stay as they are.
                            log.error("ai报警结束，但是由于和dss数据不一致，进行最后一张图片更新");
                            updateAIWarningEnd(warnRecord, data.getPics(), data.getBoxMap());
                        }
                    }
                } else if (data.getSource().equals(WarningSourceEnum.AI.getType()) && num == ZERO) {
                    //当信号为ai且未匹配到已存在的预警时，我们直接新增
                    addWarning(data, dto);
                } else if ((num > ZERO && data.getStatus().equals(WarningStatusEnum.WARN.getType()) && data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType()))) {
                    // 已存在的监控数据预警再次告警时修改告警
                    Integer level = WarningLevelEnum.getTypeByName(data.getWarningLevel());
                    //修改了预警的等级
                    if (!level.equals(warnRecord.getRelieveSign())) {
                        //变更了预警
                        updateWarning(warnRecord, null, null, level, null);
                    }
                } else if ((num > ZERO && data.getStatus().equals(WarningStatusEnum.WARN.getType()) && data.getSource().equals(WarningSourceEnum.EQUIPMENT_AK.getType()))) {
                    // 设备出现故障保存最新的第三方编号
                    //变更了预警
                    updateWarning(warnRecord, null, null, null, data.getThirdPartNum());
                }
            }
        } catch (Exception e) {
            // Logs the message and rethrows, so the transactional callers roll back.
            log.error(e.getMessage());
            // Rethrowing keeps the original exception type for the caller.
            throw e;
        } finally {
            // Mirrors the acquisition condition so that only a lock taken in this call is
            // released; thirdPartNum is not changed by the steps above.
            if (data.getThirdPartNum() != null) {
                //释放分布式锁
                DistributedLock.releaseLock(LOCK_KEY + data.getThirdPartNum(), "1");
            }
        }
        // Logged only on normal completion; early returns and exceptions skip it.
        log.info("【报警类型:" + data.getSource() + "】【" + " " + data.getThirdPartNum() + "】处理rocketmq的预警数据完成了！" + (System.currentTimeMillis() - st) + "ms");
    }

    /**
     * Delays creation of monitor-data warnings until the reading has stayed out of range for the
     * configured minutes; other sources and codes without settings pass at once.
     */
    private boolean reachDurationTime(WarningReceiveRecordReq data) {
        if (!Objects.equals(WarningSourceEnum.MONITOR_DATA.getType(), data.getSource())) {
            return true;
        }
        String code = data.getCode();
        List<WarningSetting> warningSettings = warningSettingService.list(
                                                                       Wrappers.<WarningSetting>lambdaQuery()
                                                                               .eq(WarningSetting::getInstrumentCode, code)
                                                                      );
        if (CollectionUtil.isEmpty(warningSettings)) {
            return true;
        }

        // Uses the last setting row, whereas judgeThresholdWarn uses the first one.
        WarningSetting warningSetting = Iterables.getLast(warningSettings);

        LocalDateTime dataTime = TimeUtils.toLocalDateTime(data.getDataTime());

        // Stored per-code start times of the current out-of-range episode; they are cleared in
        // handleWarningData whenever the reading returns to range or a record is created.
        MonitorDataWarnTime warnTime = monitorDataWarnTimeService.getByCode(code);

        // Any level other than II goes to the level-one branch.
        boolean levelTow = Objects.equals(WarningLevelEnum.getTypeByName(data.getWarningLevel()), WarningLevelEnum.TWO.getType());
        if (levelTow) {
            // The first level-II sample has no stored start, so dataTime is used and elapsed time
            // is 0.
            LocalDateTime levelTwoStartTime = Optional.ofNullable(warnTime.getLevelTwoStartTime()).orElse(dataTime);
            // Whole minutes elapsed are compared with twoMaxDuration (null counts as 0); example:
            // start 10:00, data 10:07, duration 5 gives 7 ≥ 5, so it is reached.
            boolean reachLevelTwo = levelTwoStartTime.until(dataTime, ChronoUnit.MINUTES) >= Optional.ofNullable(warningSetting.getTwoMaxDuration()).orElse(NumberUtils.DOUBLE_ZERO);
            if (!reachLevelTwo) {
                // Not reached yet: the level-two start is stored (level-one start passed as null)
                // so the next sample measures from it.
                monitorDataWarnTimeService.setTimeByCode(code, null, levelTwoStartTime);
            }
            // until truncates, so 10:00:00 to 10:04:59 counts as 4 minutes.
            return reachLevelTwo;
        } else {
            LocalDateTime levelOneStartTime = Optional.ofNullable(warnTime.getLevelOneStartTime()).orElse(dataTime);
            boolean reachReachLevelOne = levelOneStartTime.until(dataTime, ChronoUnit.MINUTES) >= Optional.ofNullable(warningSetting.getOneMaxDuration()).orElse(NumberUtils.DOUBLE_ZERO);
            if (!reachReachLevelOne) {
                // When no level-two start exists yet it is seeded with the level-one start, so an
                // escalation to level II counts from the first out-of-range reading.
                LocalDateTime levelTwoStartTime = Optional.ofNullable(warnTime.getLevelTwoStartTime()).orElse(levelOneStartTime);
                // Example: first level-I sample at 10:00 with duration 10 stores 10:00 for both
                // starts; a sample at 10:10 then reaches 10 ≥ 10.
                monitorDataWarnTimeService.setTimeByCode(code, levelOneStartTime, levelTwoStartTime);
            }
            return reachReachLevelOne;
        }
    }

    /**
     * Returns true and rewrites data when the reading crosses a configured bound; false when there
     * is no setting, no bound, no description, or no bound is crossed.
     */
    private boolean judgeThresholdWarn(WarningReceiveRecordReq data) {
        List<WarningSetting> list = warningSettingService.list(Wrappers.<WarningSetting>lambdaQuery().eq(WarningSetting::getInstrumentCode, data.getCode()));
        if (CollectionUtil.isEmpty(list)) {
            return false;
        }
        //按道理这里只有一种阈值配置，取第一条
        WarningSetting setting = list.get(0);
        // A setting with all four bounds null means no threshold rule.
        if (setting.getOneMinThreshold() == null && setting.getOneMaxThreshold() == null && setting.getTwoMinThreshold() == null && setting.getTwoMaxThreshold() == null) {
            return false;
        }
        if (StringUtils.isNotBlank(data.getDescription())) {
            // The reading is taken from the description text, e.g. "12.5(MPa)" gives value 12.5
            // and unit "MPa"; text that does not parse throws NumberFormatException to the caller.
            Double val;
            // Stays null when the description has no parenthesised unit.
            String instrumentUnit = null;
            if (data.getDescription().contains("(")) {
                // Value is the text before the first "(" and the unit is the text between it and
                // the first ")".
                val = Double.parseDouble(data.getDescription().substring( 0 , data.getDescription().indexOf("(")));
                instrumentUnit = data.getDescription().substring(data.getDescription().indexOf("(") + 1, data.getDescription().indexOf(")"));
            } else {
                val = Double.parseDouble(data.getDescription());
            }
            //进行正则表达式判断数字
            if (!val.toString().matches("^(-?\\d+)(\\.\\d+)?$")) {
                return false;
            }
            //设置报警单位
            data.setWarningUnit(instrumentUnit);
            //格式化后存到预警表里
            DecimalFormat decimalFormat = Constants.DECIMAL_FORMAT;
            // The formatted value is what addWarning later stores and appends to the description.
            data.setWarningValue(decimalFormat.format(val));
            // TODO 下限如果两个同时值都填的话，那么预警等级要怎么区分一级和二级，暂时不管
            if (setting.getOneMinThreshold() != null && (setting.getOneMinCondition().equals(ConditionEnum.LESS_THAN.getType()) || setting.getOneMinCondition().equals(ConditionEnum.EQUAL_OR_LESS_THAN.getType())) && val <= setting.getOneMinThreshold()) {
                // Bounds are tested in the order level-I lower, level-I upper, level-II lower,
                // level-II upper, and the first match wins; either "less than" condition type is
                // accepted and the test is inclusive, e.g. lower bound 2 with value 2 matches.
                data.setWarningLevel("I级");
                data.setDescription("低于下限" + setting.getOneMinThreshold() + instrumentUnit);
                data.setStatus(WarningStatusEnum.WARN.getType());
                data.setWarningThreshold(setting.getOneMinThreshold().toString());
                data.setWarningThresholdRule(ConditionEnum.getNameByType(setting.getOneMinCondition()));
                return true;
            } else if (setting.getOneMaxThreshold() != null && (setting.getOneMaxCondition().equals(ConditionEnum.GREATER_THAN.getType()) || setting.getOneMaxCondition().equals(ConditionEnum.EQUAL_OR_GREATER_THAN.getType())) && val >= setting.getOneMaxThreshold()) {
                // Level-I upper bound: either "greater than" condition type passes and the test is
                // inclusive, e.g. bound 80 with value 80 matches.
                data.setWarningLevel("I级");
                data.setDescription("超出上限" + setting.getOneMaxThreshold() + instrumentUnit);
                data.setStatus(WarningStatusEnum.WARN.getType());
                data.setWarningThreshold(setting.getOneMaxThreshold().toString());
                data.setWarningThresholdRule(ConditionEnum.getNameByType(setting.getOneMaxCondition()));
                return true;
            } else if (setting.getTwoMinThreshold() != null && (setting.getTwoMinCondition().equals(ConditionEnum.LESS_THAN.getType()) || setting.getTwoMinCondition().equals(ConditionEnum.EQUAL_OR_LESS_THAN.getType())) && val <= setting.getTwoMinThreshold()) {
                // Reached only when no level-I bound matched, so a value beyond both a level-I and
                // a level-II bound is labelled I级.
                data.setWarningLevel("II级");
                data.setDescription("低于下限" + setting.getTwoMinThreshold() + instrumentUnit);
                data.setStatus(WarningStatusEnum.WARN.getType());
                data.setWarningThreshold(setting.getTwoMinThreshold().toString());
                data.setWarningThresholdRule(ConditionEnum.getNameByType(setting.getTwoMinCondition()));
                return true;
            } else if (setting.getTwoMaxThreshold() != null && (setting.getTwoMaxCondition().equals(ConditionEnum.GREATER_THAN.getType()) || setting.getTwoMaxCondition().equals(ConditionEnum.EQUAL_OR_GREATER_THAN.getType())) && val >= setting.getTwoMaxThreshold()) {
                // Last candidate; each match sets level, description, status WARN, threshold text
                // and rule name on data.
                data.setWarningLevel("II级");
                data.setDescription("超出上限" + setting.getTwoMaxThreshold() + instrumentUnit);
                data.setStatus(WarningStatusEnum.WARN.getType());
                data.setWarningThreshold(setting.getTwoMaxThreshold().toString());
                data.setWarningThresholdRule(ConditionEnum.getNameByType(setting.getTwoMaxCondition()));

                return true;
            }

        }
        // Also reached when the description is blank.
        return false;
    }



    /**
     * 修改预警记录
     *
     * @param warningData
     * @param pics
     * @param boxMap
     * @param level
     * @param thirdPartNum
     */
    private void updateWarning(WarningRecordDTO warningData, List<String> pics, Map<String, List<AIWarningPullBoxItem>> boxMap, Integer level, String thirdPartNum) {
        // Builds a partial update by _id that writes only the arguments given; null or empty
        // arguments leave the stored fields untouched.
        Query queryObj = new Query(Criteria.where("_id").is(warningData.getId()));
        Update updateObj = new Update();

        if (CollUtil.isNotEmpty(pics)) {
            // Pictures are stored as one comma-separated string, the same form compared in
            // handleWarningData.
            updateObj.set("pics", String.join(",", pics));
        }
        if (Objects.nonNull(boxMap)) {
            updateObj.set("boxMap", boxMap);
        }
        // Passing any level stamps updateTime with the current time.
        if (Objects.nonNull(level)) {
            updateObj.set("updateTime",  DF.format(LocalDateTime.now()));
        }

        if (StringUtils.isNotBlank(thirdPartNum)) {
            updateObj.set("thirdPartNum", thirdPartNum);
        }
        // updateFirst changes at most one document; the modified count is logged.
        UpdateResult updateFirst = mongoTemplate.updateFirst(queryObj, updateObj, WarningRecordData.class);
        log.info("更新预警条数为：{}", updateFirst.getModifiedCount());
    }


    /**
     * 修改结束预警的图片数据
     *
     * @param warningData
     * @param pics
     * @param boxMap
     */
    private void updateAIWarningEnd(WarningRecordDTO warningData, List<String> pics, Map<String, List<AIWarningPullBoxItem>> boxMap) {
        // Replaces only pictures and boxes of a record; status, end time and duration are not
        // touched.
        Query queryObj = new Query(Criteria.where("_id").is(warningData.getId()));
        Update updateObj = new Update();

        if (CollUtil.isNotEmpty(pics)) {
            updateObj.set("pics", String.join(",", pics));
        }
        if (Objects.nonNull(boxMap)) {
            updateObj.set("boxMap", boxMap);
        }
        UpdateResult updateFirst = mongoTemplate.updateFirst(queryObj, updateObj, WarningRecordData.class);
        log.info("更新结束报警的ai报警数据：{}", updateFirst.getUpsertedId());
    }

    /**
     * 新增报警记录
     *
     * @param data
     * @param dto
     */
    @Retryable(value = Exception.class, backoff = @Backoff(delay = 3600, multiplier = 1.5))
    public void addWarning(WarningReceiveRecordReq data, WarningRecordData dto) {
        // Copies the request's same-named properties into the new record, then overrides creation
        // and start times; startTime defaults to the message time.
        BeanUtils.copyProperties(data, dto);
        dto.setCreateTime(Constants.DF.format(LocalDateTime.now()));
        dto.setStartTime(data.getDataTime());
        // The level name from the request is converted to its numeric type.
        if (StringUtils.isNotBlank(data.getWarningLevel())) {
            dto.setWarningLevel(WarningLevelEnum.getTypeByName(data.getWarningLevel()));
        }
        //如果来源为AI报警
        if (data.getSource().equals(WarningSourceEnum.AI.getType())) {
            //加载dto的AI报警数据
            loadAiWarnData(data, dto);

            // An AI message that arrives already ended with both times is stored as a closed
            // record with automatic relief; example: 10:00:00 to 10:02:30 gives a duration of 150
            // seconds.
            if (data.getStatus().equals(WarningStatusEnum.RELIEVE_WARN.getType()) && StringUtils.isNotBlank(data.getStartTime()) && StringUtils.isNotBlank(data.getEndTime())) {
                dto.setStartTime(data.getStartTime());
                dto.setEndTime(data.getEndTime());
                dto.setRelieveSign(RelieveSignEnum.AUTO.getType());
                long duration = ChronoUnit.SECONDS.between(LocalDateTime.parse(data.getStartTime(), DF), LocalDateTime.parse(data.getEndTime(), DF));
                dto.setDuration(duration);
            }
        } else if (data.getSource().equals(WarningSourceEnum.EQUIPMENT.getType()) || data.getSource().equals(WarningSourceEnum.OFFLINE.getType()) || data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) {
            //查询装置信息
            if (data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType()) || (data.getSource().equals(WarningSourceEnum.OFFLINE.getType()) && data.getOfflineType().equals(OfflineTypeEnum.INSTRUMENT.getType()))) {
                // Monitor data and instrument-offline warnings are located via the instrument
                // service; other equipment and offline warnings via the equipment service.
                getInstrumentInfo(dto);
            } else {
                getEquipInfo(dto);
            }

            //填充预警内容
            String description = (data.getStartTime() != null ? data.getStartTime() : data.getDataTime()) + "在"
                    + (StringUtils.isNotBlank(dto.getLocation()) ? dto.getLocation() : "未知位置") + data.getName() + "发生";
            // Description becomes "<start or data time>在<location or 未知位置><name>发生<original
            // description>".
            dto.setDescription(description + data.getDescription());
            //判断是否为故障类型的预警
            if ("故障".equals(data.getDescription())) {
                // Only for a description exactly "故障"; the device's factors are looked up and a
                // service error aborts the insert by throwing.
                var deviceFactor = equipmentFactorClient.queryDeviceFactorList(1, Lists.newArrayList(data.getCode()));
                if (StringUtils.isNotBlank(deviceFactor.getException())) {
                    throw new UnifiedException(deviceFactor.getException());
                }
                if (CollectionUtil.isNotEmpty(deviceFactor.getData())) {
                    // The first factor of type 2 supplies the fault code appended to the
                    // description.
                    List<DeviceFactorRelateDTO> collect = deviceFactor.getData().stream().filter(e -> e.getType() == 2).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(collect)) {
                        String faultCodeDescription = dto.getDescription() + ",故障代码为:" + collect.get(0).getFactorCode();
                        dto.setDescription(faultCodeDescription);
                    }
                }
            }
        }
        // For AK and monitor data a numeric warning value is appended with at most two decimals
        // plus the unit, e.g. "3.14159" becomes "，报警数值为3.14".
        if ((data.getSource().equals(WarningSourceEnum.EQUIPMENT_AK.getType()) || data.getSource().equals(WarningSourceEnum.MONITOR_DATA.getType())) && StringUtils.isNotBlank(dto.getWarningValue()) && NumberUtil.isNumber(dto.getWarningValue())) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String realValueDesc = "，报警数值为" + decimalFormat.format(Double.valueOf(dto.getWarningValue())) + dto.getWarningUnit();
            dto.setDescription(dto.getDescription() + realValueDesc);
        }
        //保存数据
        mongoTemplate.insert(dto, "warning_record_data");
        //发起播报请求
        applicationEventPublisher.publishEvent(ArWarnMessageEvent.builder()
                .message(dto.getDescription())
                .warningTime(dto.getStartTime())
                .warningLocation(dto.getLocation())
                .warningSource(dto.getSource())
                .build());

        // AI records additionally publish the record itself as an event after insertion.
        if (dto.getSource() != null && WarningSourceEnum.AI.getType().equals(dto.getSource())) {
            //增加一次多次推送的处理
            log.info("新增报警发送本地消息进行处理多次触发标识");
            applicationEventPublisher.publishEvent(dto);
            //创建时就已解除的预警，推送解除预警信息
            if (dto.getStatus().equals(WarningStatusEnum.RELIEVE_WARN.getType())) {
                // A record created already relieved also sends the relief notification
                // asynchronously, with its third-party number and pictures.
                executor.execute(() -> aiAlarmRecordService.updateDssRelieveInfo(dto.getThirdPartNum(), RelieveSignEnum.AUTO.getType(), dto.getPics()));
            }
        }
        //有矿区信息的预警才推送
        if (StringUtils.isNotBlank(dto.getMiningAreaId())) {
            //获取实际的预警等级
            AiWarningLevelEnum aiWarningLevelEnum = getAiWarningLevel(dto);
            // The external push message is built only for records with a mining area; offlineType
            // comes from the request, the other fields from the stored record.
            WarningMsgPushDTO warningMsgPushDTO = WarningMsgPushDTO.builder().name(dto.getName())
                    .sourceName(WarningSourceEnum.getNameByType(dto.getSource()))
                    .location(dto.getLocation())
                    .dataTime(dto.getStartTime())
                    .warningLevel(dto.getWarningLevel())
                    .warningLevelName(WarningLevelEnum.getNameByType(dto.getWarningLevel()))
                    .sceneTypeName(SceneTypeEnum.getNameByType(dto.getSceneType()))
                    .source(dto.getSource())
                    .processUnitId(dto.getProcessUnitId())
                    .miningAreaId(dto.getMiningAreaId())
                    .productLineId(dto.getProductLineId())
                    .cycleNum(dto.getCycleNum())
                    .taskName(dto.getTaskName())
                    .id(dto.getId())
                    .aiWarningLevelEnum(aiWarningLevelEnum)
                    .aiWarningLevel(aiWarningLevelEnum != null ? aiWarningLevelEnum.getName() : null)
                    .deviceCode(dto.getCode())
                    .offlineType(data.getOfflineType()).build();


            // Adds a label such as "<level name>-触发阈值<threshold><unit>" only when a threshold was
            // recorded.
            if (StringUtils.isNotBlank(dto.getWarningThreshold())) {
                warningMsgPushDTO.setWarningLevelNameWithThreshold(WarningLevelEnum.getNameByType(dto.getWarningLevel()) + "-触发阈值" + dto.getWarningThreshold() + dto.getWarningUnit());
            }
            // Value and unit are concatenated as plain text.
            if (dto.getWarningValue() != null) {
                warningMsgPushDTO.setWarningValueWithUnit(dto.getWarningValue() + dto.getWarningUnit());
            }
            // Published as an application event; handling is left to the listeners.
            applicationEventPublisher.publishEvent(warningMsgPushDTO);
        }
    }

    /**
     * Non-null only for AI records, derived from the scene type.
     */
    private AiWarningLevelEnum getAiWarningLevel(WarningRecordData warningData) {
        //ai的情况才获取
        if (Objects.equals(warningData.getSource(), WarningSourceEnum.AI.getType())) {
            return SceneTypeEnum.getAiWarningLevelByType(warningData.getSceneType());
        }
        return null;
    }

    /**
     * 解除报警记录
     *
     * @param warningData
     */
    private void relieveWarning(WarningRecordDTO warningData, String endTime, String pics, Map<String, List<AIWarningPullBoxItem>> boxMap) {
        // Closes a record: duration is the seconds between the stored start and endTime, both
        // parsed with DF, so a malformed time throws before anything is written.
        Query queryObj = new Query(Criteria.where("_id").is(warningData.getId()));
        long duration = ChronoUnit.SECONDS.between(LocalDateTime.parse(warningData.getStartTime(), DF), LocalDateTime.parse(endTime, DF));
        Update updateObj = new Update()
                .set("endTime", endTime)
                .set("duration", duration)
                .set("status", WarningStatusEnum.RELIEVE_WARN.getType())
                .set("relieveSign", RelieveSignEnum.AUTO.getType())//预警解除标识自动
                .set("updateTime",  DF.format(LocalDateTime.now() ))
                ;
        // Maintenance relief passes an empty string, so existing pictures are kept.
        if (StringUtils.isNotBlank(pics)) {
            updateObj.set("pics", pics);
        }
        if (Objects.nonNull(boxMap)) {
            updateObj.set("boxMap", boxMap);
        }
        //保存数据
        mongoTemplate.updateFirst(queryObj, updateObj, WarningRecordData.class);
        // The AI relief notification below runs asynchronously, so its failures do not affect this
        // update.
        log.info(warningData.getName() + "预警已解除");
        //如果解除的是ai预警则进行解除推送
        if (warningData.getSource() != null && WarningSourceEnum.AI.getType().equals(warningData.getSource())) {
            //推送解除预警信息
            executor.execute(() -> aiAlarmRecordService.updateDssRelieveInfo(warningData.getThirdPartNum(), RelieveSignEnum.AUTO.getType(), pics));
        }
    }

    /**
     * 查询报警记录是否存在
     *
     * @param data
     * @return
     */
    private List<WarningRecordDTO> checkExist(WarningReceiveRecordReq data) {

        // Builds the lookup that decides whether a message matches an existing record; source is
        // always a filter, code and offlineType only when present.
        Query query = new Query();

        query.addCriteria(Criteria.where("source").is(data.getSource()));
        // Without a code the query matches records of that source with any code.
        if (StringUtils.isNotBlank(data.getCode())) {
            query.addCriteria(Criteria.where("code").is(data.getCode()));
        }
        //如果是离线  type就是离线类型
        if (data.getOfflineType() != null) {
            // Distinguishes offline records of different offline types for the same code.
            query.addCriteria(Criteria.where("offlineType").is(data.getOfflineType()));
        }
        //如果是安科
        if (data.getSource().equals(WarningSourceEnum.EQUIPMENT_AK.getType())) {
            // AK records match on the original item code saved by dealAkData, because code now
            // holds the main equipment code.
            query.addCriteria(Criteria.where("akItemCode").is(data.getAkItemCode()));
            // Only records without an end time count as existing.
            query.addCriteria(Criteria.where("endTime").is(null));
        } else if (data.getSource().equals(WarningSourceEnum.RUN_LOAD_RATE.getType())) {
            // Load-rate warnings are matched per production line, and only among records started
            // today.
            query.addCriteria(Criteria.where("productLineId").is(data.getProductLineId()));
            // The window runs from midnight to now, compared as formatted strings; no endTime
            // filter is applied, so a relieved record from today still counts as existing.
            query.addCriteria(Criteria.where("startTime").gte(Constants.DF.format(LocalDateTime.of(LocalDate.now(), LocalTime.MIN))).lte(Constants.DF.format(LocalDateTime.now())));
        } else if (data.getSource().equals(WarningSourceEnum.EQUIPMENT_MAINTAIN.getType())) {
            // Maintenance warnings are matched per task configuration and only while open.
            query.addCriteria(Criteria.where("taskConfigId").is(data.getTaskConfigId()));
            // Keeps relieved maintenance records out of the match.
            query.addCriteria(Criteria.where("endTime").is(null));
        } else {
            //如果非AI推送，则需要加上未解除的过滤条件
            if (!data.getSource().equals(WarningSourceEnum.AI.getType())) {
                // AI queries keep relieved records, which lets later AI messages update pictures
                // of a finished record.
                query.addCriteria(Criteria.where("endTime").is(null));
            }
            // A third-party number narrows the match to that specific upstream event.
            if (StringUtils.isNotBlank(data.getThirdPartNum())) {
                // Matching is exact on the stored string.
                query.addCriteria(Criteria.where("thirdPartNum").is(data.getThirdPartNum()));
            }
        }
        // Results are mapped to WarningRecordDTO without any sort.
        return mongoTemplate.find(query, WarningRecordDTO.class, "warning_record_data");
    }

    @Retryable(value = {Exception.class}, backoff = @Backoff(delay = 3600, multiplier = 1.5))
    private boolean dealAkData(WarningReceiveRecordReq data) {
        // The lookup uses the incoming code as the AK item code.
        var res = equipmentFeignClient.queryAkEquipment(null, null, null, data.getCode(), CommonJudgeEnum.YES.getType());
        if (StringUtils.isNotBlank(res.getException())) {
            throw new UnifiedException(res.getException());
        }
        if (CollectionUtil.isNotEmpty(res.getData())) {
            AkEquipmentInfoDTO akData = IterableUtils.first(res.getData());
            data.setLocation(akData.getLocationName());
            data.setMiningAreaId(akData.getMiningAreaId());
            data.setProductLineId(akData.getProductionLineId());
            data.setProcessUnitId(akData.getLocation());
            // Must run before code is overwritten on the next lines, otherwise checkExist would
            // query by the main equipment code.
            data.setAkItemCode(data.getCode());
            data.setName(akData.getMainEquipName());
            data.setCode(akData.getMainEquipCode());
            // Prefix uses the message time and falls back to 未知位置 when no location was found.
            String description = data.getDataTime() + "在" + (StringUtils.isNotBlank(data.getLocation()) ? data.getLocation() : "未知位置") + data.getName() + "发生";
            data.setDescription(description + data.getDescription());
        } else {
            return false;
        }
        return true;
    }

    /**
     * 根据预警规则判断是否到达预警间隔新增预警
     *
     * @param data
     * @return
     */
    private boolean judgeWarnInterval(WarningReceiveRecordReq data) {
        //运行负荷率、设备维保和AI的报警统一返回true
        if (data.getSource().equals(WarningSourceEnum.RUN_LOAD_RATE.getType()) || data.getSource().equals(WarningSourceEnum.EQUIPMENT_MAINTAIN.getType()) || data.getSource().equals(WarningSourceEnum.AI.getType())) {
            // These three sources skip the cooling-off check entirely.
            return true;
        }
        LocalDateTime lastRelieveTime = null;
        // Example: code "P01" and source 3 give the key "relieveWarn_P01_3"; a cached value there
        // takes precedence over the database row.
        String key = RELIEVE_WARN_KEY + data.getCode() + "_" + data.getSource();
        if (Objects.nonNull(redisUtil.get(key))) {
            // The cached value must be text in DF format or parsing throws.
            lastRelieveTime = LocalDateTime.parse(redisUtil.get(key).toString(), DF);
        } else {
            // Falls back to the stored relief row for the same source and code.
            RelieveWarn relieveWarn = relieveWarnService.getOne(Wrappers.<RelieveWarn>lambdaQuery().eq(RelieveWarn::getSource, data.getSource()).eq(RelieveWarn::getCode, data.getCode()));
            if (Objects.nonNull(relieveWarn)) {
                lastRelieveTime = relieveWarn.getRelieveTime();
            }
        }
        if (Objects.nonNull(lastRelieveTime)) {
            // Adds the per-source interval in minutes, or 0 when none is configured; example:
            // relieved at 10:00 with interval 30 allows a new record only for data after 10:30.
            lastRelieveTime = lastRelieveTime.plusMinutes(Objects.isNull(WarningSourceEnum.getIntervalBySource(data.getSource())) ? 0 : WarningSourceEnum.getIntervalBySource(data.getSource()));
            LocalDateTime warnTime = LocalDateTime.parse(data.getDataTime(), DF);
            // Strictly after, so data stamped exactly at the end of the interval is still blocked.
            return warnTime.isAfter(lastRelieveTime);
        } else {
            // With no previous relief known a new warning is always allowed.
            return true;
        }
    }

    /**
     * 加载ai报警数据
     *
     * @param data
     * @param dto
     */
    private void loadAiWarnData(WarningReceiveRecordReq data, WarningRecordData dto) {
        // Any failure in the two lookups below is printed and ignored, so the record is still
        // inserted with whatever fields were set.
        try {
            //根据摄像头code获取装置信息
            var rs = videoBindInfoFeignClient.list(null, null, null, data.getCode(), null);
            // A service error is only logged; any returned data is still used.
            if (StringUtils.isNotBlank(rs.getException())) {
                log.error("获取设备安装位置失败，错误信息为：{}", rs.getException());
            }
            //赋值名称
            if (CollectionUtil.isNotEmpty(rs.getData())) {
                // Only the first binding is used; its ids and name overwrite those copied from the
                // request.
                VideoBindInfoRes res = IterableUtils.first(rs.getData());
                dto.setMiningAreaId(res.getMiningAreaId());
                dto.setProductLineId(res.getProductLineId());
                dto.setProcessUnitId(res.getProcessUnitId());
                dto.setName(res.getName());
                StringBuilder sb = new StringBuilder();
                boolean flag = false;
                // Each present name is prefixed with "-"; the joined text is cut from index
                // PAGE_NUM onward to form the location.
                if (StringUtils.isNotBlank(res.getMiningAreaName())) {
                    sb.append("-").append(res.getMiningAreaName());
                    flag = true;
                }
                if (StringUtils.isNotBlank(res.getProductLineName())) {
                    sb.append("-").append(res.getProductLineName());
                    flag = true;
                }
                if (StringUtils.isNotBlank(res.getProcessUnitName())) {
                    sb.append("-").append(res.getProcessUnitName());
                    flag = true;
                }
                // Location is changed only when at least one name was present.
                if (flag) {
                    dto.setLocation(sb.substring(PAGE_NUM, sb.length()));
                }
            }
            //获取视频通道编号
            VideoSearchDTO vi = new VideoSearchDTO();
            // The search uses the request name as channel number; the results are then filtered by
            // the request code.
            vi.setChannelNum(data.getName());
            List<VideoInfoDTO> videoList = videoService.getVideoInfos(tenantId, vi);
            if (CollectionUtil.isNotEmpty(videoList)) {
                // Entries with a blank channel number are skipped; the first whose channel number
                // equals the code supplies the display name.
                List<VideoInfoDTO> vList = videoList.stream().filter(e -> StringUtils.isNotBlank(e.getChannelNum()) && e.getChannelNum().equals(data.getCode())).collect(Collectors.toList());
                if (CollectionUtil.isNotEmpty(vList)) {
                    dto.setName(vList.get(0).getChannelName());
                }
            }
        } catch (Exception e) {
            // Swallowing here keeps the insert going even when the video services fail.
            e.printStackTrace();
        }

        // Pictures are stored comma-joined, the form later compared in handleWarningData.
        if (CollectionUtil.isNotEmpty(data.getPics())) {
            dto.setPics(String.join(",", data.getPics()));
        }
        // The box map is copied only when the request has one.
        if (Objects.nonNull(data.getBoxMap())) {
            dto.setBoxMap(data.getBoxMap());
        }
        //初始化报警内容
        String description = (data.getStartTime() != null ? data.getStartTime() : data.getDataTime()) + dto.getName() + SceneTypeEnum.getNameByType(data.getSceneType());
        // Description is start time (or data time), name and scene name concatenated without
        // separators.
        dto.setDescription(description);
    }

    /**
     * 获取仪表数据
     *
     * @param dto
     */
    @Retryable(value = {Exception.class}, backoff = @Backoff(delay = 3600, multiplier = 1.5))
    public void getInstrumentInfo(WarningRecordData dto) {
        // Looks up the instrument by code; a service error throws, and an empty result leaves the
        // location fields unset.
        var res = instrumentFeignClient.queryInstrumentList(dto.getCode(), null, null);
        if (StringUtils.isNotBlank(res.getException())) {
            throw new UnifiedException(res.getException());
        }
        if (CollectionUtil.isNotEmpty(res.getData())) {
            InstrumentInfoRes infoRes = IterableUtils.first(res.getData());
            // Only the first returned instrument is used.
            dto.setLocation(infoRes.getLocationName());
            dto.setMiningAreaId(infoRes.getMiningAreaId());
            dto.setProductLineId(infoRes.getProductionLineId());
            dto.setProcessUnitId(infoRes.getLocation());
        }
    }

    /**
     * 获取报警需要的设备信息
     *
     * @param dto
     */
    @Retryable(value = {Exception.class}, backoff = @Backoff(delay = 3600, multiplier = 1.5))
    public void getEquipInfo(WarningRecordData dto) {
       // Same as getInstrumentInfo but against the equipment service, scoped by tenantId.
       var res = equipmentFeignClient.queryEquipmentInfoList(dto.getCode(), null, null, null, tenantId);
        if (StringUtils.isNotBlank(res.getException())) {
            throw new UnifiedException(res.getException());
        }
        if (CollectionUtil.isNotEmpty(res.getData())) {
            EquipmentInfoDTO infoRes = IterableUtils.first(res.getData());
            // Only the first returned equipment entry is used; an empty result leaves the fields
            // unset.
            dto.setLocation(infoRes.getLocationName());
            dto.setMiningAreaId(infoRes.getMiningAreaId());
            dto.setProductLineId(infoRes.getProductionLineId());
            dto.setProcessUnitId(infoRes.getLocation());
        }
    }

}
