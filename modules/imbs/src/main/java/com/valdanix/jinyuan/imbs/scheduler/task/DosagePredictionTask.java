/*
 * Every two minutes, walks each product line of the current tenant. For each water processing unit
 * in that line's dosing config, it builds a dosage and effluent-SS prediction and stores it in the
 * MongoDB collection dosing_prediction_record. calcInstrumentValue reads inlet SS, inlet flow and
 * the current dosing flow; it prefers a manual sampling value and otherwise averages the upper
 * share of recent online readings. These readings, with the PAC concentration, fill one params map
 * that calcDoseProposal and calcOutSsProposal send to remote fitting tasks. Their range-checked
 * results are rounded to two decimals and saved as one record per unit.
 */
package com.valdanix.jinyuan.imbs.scheduler.task;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.valdanix.cloud.sdk.api.dto.jcss.reborn.FacilityDTO;
import com.valdanix.jinyuan.equipment.api.DosingConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentConfDetailDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;
import com.valdanix.jinyuan.equipment.api.WaterProcessingUnitDetailDTO;
import com.valdanix.jinyuan.equipment.enums.FunctionTypeEnum;
import com.valdanix.jinyuan.equipment.ui.IDosingConfFeignClient;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.imbs.ConcentrationConfigDetailDTO;
import com.valdanix.jinyuan.imbs.domain.DosingPredictionRecord;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.enums.CustomFormulaParamEnum;
import com.valdanix.jinyuan.imbs.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.imbs.manager.DosingSampleDataService;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.service.MedicateConcentrationConfigService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;
import com.valdanix.jinyuan.imms.dto.CalculatorRequest;
import com.valdanix.jinyuan.imms.fitting.FittingData;
import com.valdanix.jinyuan.imms.ui.IImTaskFeignClient;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Slf4j
@Component
public class DosagePredictionTask {

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    TenantIdHolder tenantIdHolder;

    @Resource
    MongoTemplate mongoTemplate;

    @Resource
    IInstrumentDataFeignClient iInstrumentDataFeignClient;

    @Resource
    IImTaskFeignClient iImTaskFeignClient;

    @Resource
    MedicateConcentrationConfigService medicateConcentrationConfigService;

    @Resource
    IDosingConfFeignClient iDosingConfFeignClient;

    @Resource
    private DosingSampleDataService dosingSampleDataService;

    @Resource
    MedicateFeedbackConfigService medicateFeedbackConfigService;

    /**
     * 预测取数的时间范围（分钟）
     */
    @Value("${dosage.prediction.sample.time:10}")
    public Long dosagePredictionSampleTime;

    /**
     * 采样点排序后筛选的头部值
     * lower factor = 2 即排序后取数据长度后半段
     */
    @Value("${dosage.prediction.sample.top.factor:2.0}")
    public double dosagePredictionSampleTopFactor;

    /**
     * Runs at second 0 of every even minute. Product lines are processed one after another on the
     * scheduler thread, and an exception from one line is logged so the loop carries on with the
     * next line.
     */
    @Scheduled(cron = "0 0/2 * * * ?")
    public void doJob() {
        //遍历产线
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());

        List<Runnable> tasks = StreamUtils.map(productLines, productLine -> () -> doJobFroProductLine(productLine));
        tasks.forEach(task -> {
            try {
                task.run();
            } catch (Exception exception) {
                log.error("prediction fail", exception);
            }
        });
    }

    /**
     * Skips the whole line when it has no dosing config or when its model status is anything other
     * than 1. An exception thrown for one water unit leaves the forEach lambda, so the remaining
     * units of that line get no record in this run.
     */
    private void doJobFroProductLine(FacilityDTO productLine) {
        String lineId = productLine.getId();

        //加药监控配置
        DosingConfDetailDTO dosingConfDetailDTO =
                iDosingConfFeignClient.queryConfByProductLine(lineId).getData();

        if (Objects.isNull(dosingConfDetailDTO)) {
            log.info("dosage prediction task not config for line:{}", productLine.getId());
            return;
        }

        boolean swatchClose = !Objects.equals(dosingConfDetailDTO.getModelStatus(), 1);
        if (swatchClose) {
            log.info("dosage prediction task switch is close for product line:{}", productLine.getId());
            return;
        }

        // Looked up once per line and may be null; it is used only for the feedback range bounds
        // in params.
        MedicateFeedbackConfig feedbackConfig = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>().eq(MedicateFeedbackConfig::getProductLineId, lineId));

        //遍历处理生产单元
        List<WaterProcessingUnitDetailDTO> waterUnits = Optional.ofNullable(dosingConfDetailDTO.getWaterProcessingUnitData()).orElse(Lists.newArrayList());

        waterUnits.forEach(waterUnit -> {
            Long waterUnitId = waterUnit.getId();
            //遍历获取仪表
            List<InstrumentConfDetailDTO> instrumentConfigs = Optional.ofNullable(waterUnit.getInstrumentConfList()).orElse(Lists.newArrayList());
            // Indexes the unit's instrument configs by function type, so each lookup below finds
            // the codes for one function; a missing type gives an empty code list.
            Map<Integer, InstrumentConfDetailDTO> instrumentConfigMap = StreamUtils.toMap(instrumentConfigs, InstrumentConfDetailDTO::getType, Function.identity());

            // 获取进水浊度
            List<String> inSsInstrumentCode = Optional.ofNullable(instrumentConfigMap.get(FunctionTypeEnum.IN_SS.getType())).map(InstrumentConfDetailDTO::getInstrumentCodes).orElse(Lists.newArrayList());
            double inSs = calcInstrumentValue(waterUnit.getProductLineId(), inSsInstrumentCode, InstrumentTypeEnum.SS.getCode());
            // calcInstrumentValue returns exactly 0 for an empty code list, for a window with no
            // readings and for a zero sample, so any of these skips the unit and no record is
            // written for it.
            if (inSs == NumberUtils.DOUBLE_ZERO) {
                log.error("in ss is wrong for line:{}, code:{}", lineId, inSsInstrumentCode);
                return;
            }

            //获取进水流量
            List<String> inLlInstrumentCode = Optional.ofNullable(instrumentConfigMap.get(FunctionTypeEnum.IN_FLOW.getType())).map(InstrumentConfDetailDTO::getInstrumentCodes).orElse(Lists.newArrayList());
            double inFlow = calcInstrumentValue(waterUnit.getProductLineId(), inLlInstrumentCode, InstrumentTypeEnum.LL.getCode());
            // Inlet flow follows the same rule: a zero result skips the unit before any remote
            // calculation.
            if (inFlow == NumberUtils.DOUBLE_ZERO) {
                log.error("in flow is wrong for line:{}, code:{}", lineId, inLlInstrumentCode);
                return;
            }

            //获取PAC实际浓度
            ConcentrationConfigDetailDTO configDetail = medicateConcentrationConfigService.getConfigDetail(lineId);

            //补充获取当前加药流量
            List<String> dosageFlowInstrumentCodes = Optional.ofNullable(instrumentConfigMap.get(FunctionTypeEnum.DOSAGE_LS.getType())).map(InstrumentConfDetailDTO::getInstrumentCodes).orElse(Lists.newArrayList());

            //当前加药流量，及按PAC实际浓度折算后的流量
            double measuredValue = calcInstrumentValue(waterUnit.getProductLineId(), dosageFlowInstrumentCodes, InstrumentTypeEnum.LL.getCode());
            // A zero dosing flow is not rejected, unlike inlet SS and inlet flow. The measured
            // flow is scaled by the concentration fraction: 20 measured at 10 gives 20 × 0.1 =
            // 2.0. This scaled value is what calcOutSsProposal receives as X3.
            double realMeasureFlowValue = new BigDecimal(measuredValue).
                    multiply(new BigDecimal(configDetail.getPacActualConcentration() / 100.0)).doubleValue();

            // Both remote calls get this same map. PAC_DOSING_FLOW and PAC_DOSING_TOTAL both carry
            // the current measured dosing flow.
            Map<String, Object> params = new HashMap<>();
            params.put(CustomFormulaParamEnum.IN_SS.getCode(), inSs);
            params.put(CustomFormulaParamEnum.IN_FLOW.getCode(), inFlow);
            params.put(CustomFormulaParamEnum.PAC_ACC.getCode(), configDetail.getPacActualConcentration());
            params.put(CustomFormulaParamEnum.PAC_DOSING_FLOW.getCode(), measuredValue);
            params.put(CustomFormulaParamEnum.PAC_DOSING_TOTAL.getCode(), measuredValue);
            // A line without a feedback config passes no feedback range bounds (null).
            params.put(CustomFormulaParamEnum.FEEDBACK_RANGE_LOWER.getCode(), Optional.ofNullable(feedbackConfig).map(MedicateFeedbackConfig::getRangeLower).orElse(null));
            params.put(CustomFormulaParamEnum.FEEDBACK_RANGE_UPPER.getCode(), Optional.ofNullable(feedbackConfig).map(MedicateFeedbackConfig::getRangeUpper).orElse(null));

            // 获取加药建议的加药量
            Double doseProposal = calcDoseProposal(waterUnit, inSs, inFlow, configDetail.getPacActualConcentration(), params);
            log.info("药量调整建议："+params);
            // Neither helper returns null: each maps a missing or out-of-range result to 0.0, so
            // the record always holds numeric proposals.
            Double outSsProposal = calcOutSsProposal(waterUnit, inSs, inFlow, realMeasureFlowValue, params);
            log.info("预测出水SS："+params);


            // The prediction time is the wall-clock time of this unit's run, and every numeric
            // field is rounded to two decimals by formatDouble.
            DosingPredictionRecord record = new DosingPredictionRecord();
            record.setMiningAreaId(waterUnit.getMiningAreaId());
            record.setProductLineId(waterUnit.getProductLineId());
            record.setPredictionTime(TimeUtils.format(LocalDateTime.now()));
            record.setProcessingUnitId(waterUnitId);
            record.setInSs(formatDouble(inSs));
            record.setInFlow(formatDouble(inFlow));

            record.setDoseProposal(formatDouble(doseProposal));
            // Converts the dose back into a raw dosing flow at the actual PAC concentration: a
            // dose of 0.5 at 10 gives 0.5 × 100 / 10 = 5.0.
            record.setFlowProposal(Optional.ofNullable(doseProposal).map(r -> r * 100 / configDetail.getPacActualConcentration())
                    .map(this::formatDouble).orElse(null));

            record.setMeasuredValue(formatDouble(measuredValue));
            record.setOutSsProposal(formatDouble(outSsProposal));
            // The outlet turbidity proposal is the SS proposal divided by 6, so 60 becomes 10.0.
            record.setOutZdProposal(Optional.ofNullable(outSsProposal).map(s -> s / 6).map(this::formatDouble).orElse(null));

            mongoTemplate.insert(record, "dosing_prediction_record");
        });
    }

    /**
     * Rounds half-up to two decimals through a formatted string, so 3.14159 becomes 3.14; null
     * passes through unchanged.
     */
    private Double formatDouble(Double value) {
        if (value == null) {
            return value;
        }
        return Double.parseDouble(String.format("%.2f", value));
    }

    /**
     * Calls the remote task configured as the unit's water quality forecast. X1 is the inlet flow,
     * X2 the inlet SS and X3 the flow the caller passes in, along with the shared params. Inlet
     * flow below 1 skips the call, and a null result or one above 500 becomes 0.0.
     */
    private Double calcOutSsProposal(WaterProcessingUnitDetailDTO waterUnit, double inSs, double inLl,
                                     Double doseProposal, Map<String, Object> params) {

        Double result;

        //进水流量小于1时不计算
        if (inLl < 1) {
            result = 0.0;
        } else {
            //获取作业id
            Long waterQualityForecast = waterUnit.getWaterQualityForecast();
            //调用im模块
            CalculatorRequest waterQualityReq = new CalculatorRequest();
            // Math.toIntExact throws when the task id does not fit in an int, and a null id throws
            // on unboxing. Either exception ends the current product line's run.
            waterQualityReq.setTaskId(Math.toIntExact(waterQualityForecast));

            FittingData waterQualityData = new FittingData();
            waterQualityData.setX1(inLl);
            waterQualityData.setX2(inSs);
            waterQualityData.setX3(doseProposal);
            waterQualityReq.setData(waterQualityData);

            waterQualityData.setParams(params);
            result = iImTaskFeignClient.calculate(waterQualityReq).getData();

        }

        //结果校验
        if (result == null) {
            result = 0.0;
        }

        // A result above 500 is treated as invalid and replaced by 0.0 before it is logged.
        if (result > 500) {
            result = 0.0;
        }

        log.info("result out ss proposal, inSs:{}, inLl:{}, result:{}, waterUnit:{}", inSs, inLl, result, waterUnit);

        return result;
    }

    /**
     * Builds the same request shape as calcOutSsProposal, but against the unit's dosage forecast
     * task, with X3 set to the PAC actual concentration. A null result returns 0.0 at once and
     * skips the log line; a result above 10 is replaced by 0.0.
     */
    private Double calcDoseProposal(WaterProcessingUnitDetailDTO waterUnit, double inSs, double inLl, double pacAcc, Map<String, Object> params) {
        Double result;
        if (inLl < 1) {
            result = 0.0;
        } else {
            //获取作业id
            Long dosageForecast = waterUnit.getDosageForecast();

            //调用im模块
            CalculatorRequest dosageReq = new CalculatorRequest();
            dosageReq.setTaskId(Math.toIntExact(dosageForecast));

            FittingData dosageData = new FittingData();
            dosageData.setX1(inLl);
            dosageData.setX2(inSs);
            dosageData.setX3(pacAcc);
            dosageData.setParams(params);
            dosageReq.setData(dosageData);

            result = iImTaskFeignClient.calculate(dosageReq).getData();

        }


        //结果校验
        if (result == null) {
            return 0.0;
        }

        if (result > 10) {
            result = 0.0;
        }

        log.info("result dose proposal, inSs:{}, inLl:{}, result:{}, waterUnit:{}", inSs, inLl, result, waterUnit);

        return result;
    }

    /**
     * Yields one value for an instrument function from a list of codes. The codes are checked in
     * list order for a valid manual sampling value, and the first one found is returned as it is.
     * Otherwise the history of every code over the last dosagePredictionSampleTime minutes is
     * merged, null readings are dropped, and the upper share of the sorted values is averaged.
     */
    private double calcInstrumentValue(String productLineId, List<String> codes, Integer type) {
        if (CollectionUtils.isEmpty(codes)) {
            return 0.0;
        }
        String startTime = TimeUtils.format(LocalDateTime.now().minusMinutes(dosagePredictionSampleTime));
        String endTime = TimeUtils.format(LocalDateTime.now());

        boolean isSample = false;
        Double sampleValue = null;
        //判断是否存在采样值
        for (int i = 0; i < codes.size(); i++) {
            SamplingValueSettingDTO samplingValueSettingDTO = dosingSampleDataService.queryValidSamplingValueSet(productLineId, codes.get(i));
            if (samplingValueSettingDTO != null && samplingValueSettingDTO.getSamplingValue() != null) {
                sampleValue = samplingValueSettingDTO.getSamplingValue();
                isSample = true;
                break;
            }
        }

        //存在采样值，直接返回采样值，不计算在线值
        if (isSample) {
            return sampleValue;
        }


        // Readings from all codes go into one pool, so an instrument that reports more often
        // weighs more in the average.
        List<InstrumentDataDTO> data =
                codes.stream()
                        .map(code -> iInstrumentDataFeignClient
                                .getHistoryData(code, startTime, endTime, type).getData())
                        .flatMap(Collection::stream)
                        .filter(d -> d.getDataVal() != null)
                        .collect(Collectors.toList());

        //时间范围内没有在线数据
        if (data.isEmpty()) {
            return NumberUtils.DOUBLE_ZERO;
        }

        data.sort(Comparator.comparingDouble(InstrumentDataDTO::getDataVal));

        // Sorts ascending and drops the lowest share of samples: with the default factor 2.0 and
        // 10 samples, the slice starts at index 5. The end bound is size, so the largest reading
        // is kept. With one sample, the slice is [0, 1), which holds that sample. The factor is
        // clamped to at least 1 so the start index never exceeds the size.
        List<InstrumentDataDTO> subData = data.subList((int) (data.size() / Math.max(dosagePredictionSampleTopFactor, 1)), data.size());

        // Averages the kept slice: readings 1 to 10 with factor 2.0 keep 6 to 10 and return 8.0.
        return subData.stream().mapToDouble(InstrumentDataDTO::getDataVal).average().orElse(NumberUtils.DOUBLE_ZERO);
    }

}
