/*
 * Every two minutes, sets a new frequency on each dosing pump of every product line for the
 * current tenant. For each line it reads the dosing configuration and the newest predictions. For
 * each water unit it combines the predicted pump frequency, the latest outlet-SS feedback and a
 * direction offset, then clamps the sum to the pump's limits. It sends the value as a control
 * direct and writes a relational log row. Only when the device reports success does it also insert
 * a MongoDB record. Failures are caught per unit and per line, so one bad unit or line does not
 * stop the rest.
 */
package com.valdanix.jinyuan.imbs.scheduler.task;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.OffsetDirectRes;
import com.valdanix.jinyuan.equipment.api.SendDirectDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.enums.EquipmentStatusEnum;
import com.valdanix.jinyuan.equipment.ui.IAntiControlFeignClient;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IFrequencyFlowRelateFeignClient;
import com.valdanix.jinyuan.equipment.ui.IOffsetDirectionFeignClient;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustLog;
import com.valdanix.jinyuan.imbs.domain.DosingAdjustRecord;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedback;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionRecordResDTO;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.mapper.DosingAdjustLogMapper;
import com.valdanix.jinyuan.imbs.service.DosingPredictionRecordService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * Spring bean whose injected Feign clients, services and stores are only read, so repeated runs
 * share no mutable state.
 */
@Component
@Slf4j
public class DosingAdjustTask {

    @Resource
    TenantIdHolder tenantIdHolder;

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    IDosingConfFeignClient iDosingConfFeignClient;

    @Resource
    DosingPredictionRecordService dosingPredictionRecordService;

    @Resource
    MedicateFeedbackService medicateFeedbackService;

    @Resource
    IFrequencyFlowRelateFeignClient iFrequencyFlowRelateFeignClient;

    @Resource
    IOffsetDirectionFeignClient iOffsetDirectionFeignClient;

    @Resource
    IAntiControlFeignClient iAntiControlFeignClient;

    @Resource
    MongoTemplate mongoTemplate;

    @Resource
    private DosingAdjustLogMapper dosingAdjustLogMapper;

    /**
     * Cron fires at second 0 of every even minute.
     */
    @Scheduled(cron = "0 0/2 * * * ?")
    public void doJob() {
        // Product lines are looked up for the tenant held by tenantIdHolder at the moment the job
        // runs.
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());

        // Each line is wrapped in a Runnable, but the tasks still run one after another on the
        // scheduler thread, in the collection's order.
        List<Runnable> tasks = StreamUtils.map(productLines, line -> () -> doJobForLine(line));

        tasks.forEach(task -> {
            // Catching here lets an exception from one line, such as a Feign failure when reading
            // its config, be logged while the remaining lines still run.
            try {
                task.run();
            } catch (Exception exception) {
                log.error("adjust fail", exception);
            }
        });


    }

    private void doJobForLine(FacilityDTO productLine) {
        String productLineId = productLine.getId();

        // 控制开关判断
        DosingConfDetailDTO dosingConf = iDosingConfFeignClient.queryConfByProductLine(productLineId).getData();
        // Both modelStatus and intelligentControl must equal 1; a null config counts as switched
        // off.
        boolean switchOpen = Objects.nonNull(dosingConf)
                             && Objects.equals(dosingConf.getModelStatus(), 1)
                             && Objects.equals(dosingConf.getIntelligentControl(), 1);
        if (!switchOpen) {
            log.info("dosage prediction task switch is close for product line:{}", productLine.getId());
            return;
        }

        // A null unit list is treated as empty, so the line is then a no-op.
        List<WaterProcessingUnitDetailDTO> waterUnits = Optional.ofNullable(dosingConf.getWaterProcessingUnitData()).orElse(Lists.newArrayList());

        // 获取最新的计算结果
        List<DosingPredictionRecordResDTO> latestLinePredictions = dosingPredictionRecordService.latestPredictionRecord(productLineId);

        // 对所有加药水处理单元加药泵进行调整
        waterUnits.forEach(waterUnit -> {
            // The try covers the whole unit, so any exception is logged and only this unit is
            // skipped; the lambda's return acts as a per-unit continue.
            try {
                Long waterUnitId = waterUnit.getId();

                // 获取最新的出水SS反馈调节值
                MedicateFeedback latestFeedback = medicateFeedbackService.latestFeedBack(productLineId, String.valueOf(waterUnitId));
                // Feedback Hz is the regulatedSum of the newest feedback, or 0.0 when there is no
                // feedback or no regulated sum.
                Double latestFeedbackHz = Optional.ofNullable(latestFeedback).map(MedicateFeedback::getRegulatedSum).map(BigDecimal::doubleValue).orElse(NumberUtils.DOUBLE_ZERO);

                // 如果出水 SS 低于 1 则不进行调节
                int ssLowerLimit = 1;
                // Skipped only when feedback exists and its outSs is below 1; a missing outSs does
                // not block adjustment.
                if (Objects.nonNull(latestFeedback)
                    && Objects.nonNull(latestFeedback.getOutSs())
                    && latestFeedback.getOutSs().doubleValue() < ssLowerLimit) {
                    log.error("ous ss is low than 1, skip adjust pump, out ss value:{}", latestFeedback.getOutSs().doubleValue());
                    return;
                }

                // 读取方向偏置接口，按偏置方向设置对应的变频偏置
                // 方向偏置数据取自设备接口
                String dosagePumpCode = waterUnit.getDosagePumpCode();
                // With no offset config or no frequency, the offset stays 0.
                OffsetDirectRes offsetDirectRes = iOffsetDirectionFeignClient.queryOffsetDirectionConf(productLineId, dosagePumpCode).getData();
                Integer offsetHz = NumberUtils.INTEGER_ZERO;
                if (Objects.nonNull(offsetDirectRes) && Objects.nonNull(offsetDirectRes.getFrequency())) {
                    // Direction 1 gives a positive offset and any other value a negative one; the
                    // fractional part is dropped, so a frequency of 3.7 with direction 2 gives -3.
                    offsetHz = Objects.equals(offsetDirectRes.getOffsetDirection(), 1)
                            ? offsetDirectRes.getFrequency().intValue() : -offsetDirectRes.getFrequency().intValue();
                }

                // 获取进水 SS 值 和加药计算结果
                DosingPredictionRecordResDTO latestPrediction = latestLinePredictions.stream().filter(r -> Objects.equals(r.getProcessingUnitId(), waterUnitId)).findFirst().orElse(null);
                // The prediction is the first record from the line's latest set whose
                // processingUnitId equals this unit's id; units without one are skipped.
                if (Objects.isNull(latestPrediction)) {
                    log.error("latest prediction is empty for line:{}, water unit:{}", productLineId, waterUnitId);
                    return;
                }

                // 如果进水 SS 小于 1 则不进行调节
                if (Objects.nonNull(latestPrediction.getInSs()) && latestPrediction.getInSs() < ssLowerLimit) {
                    log.error("in ss is low than 5, skip adjust pump, in ss value:{}", latestPrediction.getInSs());
                    return;
                }

                // 将最近加药计算接口计算出的加药量带入加药数量-变频子设备名称关系表，
                // 得到计算的加药泵变频值；
                Integer predictionHz = iFrequencyFlowRelateFeignClient.queryFrequencyByFlow(productLineId, dosagePumpCode, latestPrediction.getFlowProposal()).getData();
                // A zero flow proposal, or a null or negative frequency from the flow-to-frequency
                // lookup, ends this unit with no command and no log row.
                if (Objects.isNull(predictionHz) || predictionHz < NumberUtils.INTEGER_ZERO
                    || Objects.equals(latestPrediction.getFlowProposal(), NumberUtils.DOUBLE_ZERO)) {
                    log.error("prediction hz abnormal, predictionHz:{}", predictionHz);
                    return ;
                }

                // 将加药计算出的值和出水SS反馈比例得到的值相加后再与变频偏置值相加，
                // 最后结果下回发到加药泵的变频值中，并保存至历史数据。
                double adjustedHz = predictionHz + latestFeedbackHz + offsetHz;

                // 查询加药泵频率阈值，将变频限制在合理范围内
                DosagePumpDetailRes pumpDetail = iFrequencyFlowRelateFeignClient.queryFrequencyThreshold(productLineId, dosagePumpCode).getData();
                // Worked example: a predictionHz of 30, feedback of 2.5 and offset of -3 give 29.5
                // before clamping.
                Double frequency = Optional.ofNullable(pumpDetail).map(DosagePumpDetailRes::getFrequency).orElse(null);

                // A null frequency also covers a null pumpDetail, so pumpDetail can be
                // dereferenced after this check.
                if (Objects.isNull(frequency)) {
                    log.error("pump frequency is empty, line:{}, unit:{}, code:{}", productLineId, waterUnitId, dosagePumpCode);
                    return ;
                }
                // Only pumps whose status matches the RUNNING type are adjusted.
                if (!Objects.equals(pumpDetail.getStatus(), EquipmentStatusEnum.RUNNING.getType())) {
                    log.error("pump not running, line:{}, unit:{}, code:{}, status:{}", productLineId, waterUnitId, dosagePumpCode, pumpDetail.getStatus());
                    return;
                }

                Integer maxFrequency = pumpDetail.getMaxFrequency();
                if (maxFrequency == null) {
                    log.error("pump max hz is empty, line:{}, unit:{}, code:{}", productLineId, waterUnitId, dosagePumpCode);
                    return ;
                }
                // Upper clamp first: with a maxFrequency of 25, the 29.5 becomes 25.0.
                adjustedHz = Math.min(adjustedHz, maxFrequency);

                Integer minFrequency = pumpDetail.getMinFrequency();
                if (minFrequency == null) {
                    log.error("pump min hz is empty, line:{}, unit:{}, code:{}", productLineId, waterUnitId, dosagePumpCode);
                    return ;
                }
                // Lower clamp second: with a minFrequency of 10, 25.0 is kept; if the minimum
                // exceeded the maximum, the minimum would win.
                adjustedHz = Math.max(adjustedHz, minFrequency);

                // One timestamp is shared by the log row and the Mongo record so both carry the
                // same adjust time.
                LocalDateTime now = LocalDateTime.now();

                // 发送控制指令
                SendDirectDTO req = new SendDirectDTO();
                req.setDirectAction(8);
                req.setEquipmentCode(dosagePumpCode);
                // The clamped double is sent as its string form, for example "25.0".
                req.setUpdVal(String.valueOf(adjustedHz));
                // The command is sent before anything is stored, so both records describe a
                // command that was already attempted.
                RestResultDTO<Boolean> result = iAntiControlFeignClient.sendDirect(req);

                // 存储调节记录
                DosingAdjustLog dosingAdjustLog = new DosingAdjustLog();
                dosingAdjustLog.setAdjustTime(now);
                dosingAdjustLog.setMiningAreaId(latestPrediction.getMiningAreaId());
                dosingAdjustLog.setMiningAreaName(latestPrediction.getMiningAreaName());
                dosingAdjustLog.setProductLineId(latestPrediction.getProductLineId());
                dosingAdjustLog.setProductLineName(latestPrediction.getProductLineName());
                dosingAdjustLog.setProcessingUnitId(latestPrediction.getProcessingUnitId());
                dosingAdjustLog.setProcessingUnitName(latestPrediction.getProcessingUnitName());
                dosingAdjustLog.setDosingPumpCode(waterUnit.getDosagePumpCode());
                dosingAdjustLog.setDosingPumpName(waterUnit.getDosagePumpName());
                dosingAdjustLog.setRealInSs(latestPrediction.getInSs());
                dosingAdjustLog.setRealInFlow(latestPrediction.getInFlow());
                dosingAdjustLog.setRealDosingFlow(latestPrediction.getMeasuredValue());
                dosingAdjustLog.setPredictionDosingFlow(latestPrediction.getFlowProposal());
                dosingAdjustLog.setPredictionHz((double) predictionHz);
                dosingAdjustLog.setFeedbackHz(latestFeedbackHz);
                dosingAdjustLog.setOffsetHz((double) offsetHz);
                dosingAdjustLog.setAdjustedHz(adjustedHz);

                // A null or false data flag counts as failure; a log row with resultState false is
                // still written, but no Mongo record is.
                if (BooleanUtils.isNotTrue(result.getData())) {
                    log.error("adjust pump fail, req:{}, result:{}", JSON.toJSONString(req), JSON.toJSONString(result));
                    dosingAdjustLog.setResultState(false);
                    dosingAdjustLogMapper.insert(dosingAdjustLog);
                    return;
                } else {
                    dosingAdjustLog.setResultState(true);
                    dosingAdjustLogMapper.insert(dosingAdjustLog);
                }

                // 存储调节记录
                DosingAdjustRecord record = new DosingAdjustRecord();
                // The Mongo record keeps the ids linking it to the prediction and feedback used,
                // plus the limits that were applied.
                record.setMiningAreaId(latestPrediction.getMiningAreaId());
                record.setProductLineId(latestPrediction.getProductLineId());
                record.setProcessingUnitId(latestPrediction.getProcessingUnitId());
                record.setDosingPumpCode(dosagePumpCode);
                record.setTime(TimeUtils.format(now));
                record.setFeedbackHz(latestFeedbackHz);
                record.setPredictionHz((double) predictionHz);
                record.setOffsetHz((double) offsetHz);
                record.setAdjustedHz(adjustedHz);
                record.setPredictionId(latestPrediction.getId());
                // feedbackId stays null when no feedback existed and feedbackHz defaulted to 0.
                record.setFeedbackId(Optional.ofNullable(latestFeedback).map(MedicateFeedback::getId).map(Object::toString).orElse(null));
                record.setMaxFrequency(maxFrequency);
                record.setMinFrequency(minFrequency);
                record.setFlowProposal(latestPrediction.getFlowProposal());

                // The record is written to the dosing_adjust_record collection only after a
                // successful send and log insert.
                mongoTemplate.insert(record, "dosing_adjust_record");
            } catch (Exception e) {
                // Logs with the exception message as text; a failed insert or a null result lands
                // here after the command may already have been sent.
                log.error(e.getMessage(), e);
            }
        });


    }

}
