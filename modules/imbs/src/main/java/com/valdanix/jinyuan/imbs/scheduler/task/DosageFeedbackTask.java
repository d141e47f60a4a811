/*
 * Every two minutes, this processes each product line of the current tenant in turn on the
 * scheduler thread. For each water processing unit it works out an outlet SS value. When that
 * value lies outside the configured range, it maps it to a gear value and passes a feedback record
 * to the feedback service. The SS value comes from a valid sampling setting when one exists, and
 * otherwise from a trimmed average of recent instrument history. A failure on one line is logged
 * and the remaining lines still run.
 */
package com.valdanix.jinyuan.imbs.scheduler.task;

import com.alibaba.fastjson.JSON;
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
import com.valdanix.jinyuan.imbs.domain.MedicateFeedback;
import com.valdanix.jinyuan.imbs.domain.MedicateFeedbackConfig;
import com.valdanix.jinyuan.imbs.dto.MedicateFeedBackLevelDTO;
import com.valdanix.jinyuan.imbs.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.imbs.manager.DosingSampleDataService;
import com.valdanix.jinyuan.imbs.manager.JcssManagerService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackConfigService;
import com.valdanix.jinyuan.imbs.service.MedicateFeedbackService;
import com.valdanix.jinyuan.imbs.service.TenantIdHolder;
import com.valdanix.jinyuan.imbs.util.StreamUtils;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class DosageFeedbackTask {

    @Resource
    JcssManagerService jcssManagerService;

    @Resource
    TenantIdHolder tenantIdHolder;

    @Resource
    MedicateFeedbackConfigService medicateFeedbackConfigService;

    @Resource
    MedicateFeedbackService medicateFeedbackService;

    @Resource
    IInstrumentDataFeignClient iInstrumentDataFeignClient;

    @Resource
    IDosingConfFeignClient iDosingConfFeignClient;

    /**
     * Length in minutes of the history window read back from now; the default is 10.
     */
    @Value("${dosage.feedback.sample.time:10}")
    public Long dosageFeedbackSampleTime;

    @Resource
    private DosingSampleDataService dosingSampleDataService;

    @Scheduled(cron = "0 0/2 * * * ?")
    public void genFeedBack() {
        Collection<FacilityDTO> productLines = jcssManagerService.getProductLine(tenantIdHolder.get());
        // Each line is wrapped in its own Runnable so the loop below can catch failures line by
        // line.
        List<Runnable> tasks = StreamUtils.map(productLines, line -> () -> doJobForLine(line));

        tasks.forEach(task -> {
            // Any exception from one line, such as a failing remote call, is logged and does not
            // stop the lines after it.
            try {
                task.run();
            } catch (Exception exception) {
                log.error("feedback fail", exception);
            }
        });
    }

    private void doJobForLine(FacilityDTO line) {
        String lineId = line.getId();
        MedicateFeedbackConfig feedbackConfig = medicateFeedbackConfigService.getOne(new LambdaQueryWrapper<MedicateFeedbackConfig>()
                .eq(MedicateFeedbackConfig::getProductLineId, lineId));

        // Lines without a feedback config are skipped entirely.
        if (Objects.isNull(feedbackConfig)) {
            log.info("product line medicate feed back not config, productLineId:{}", line.getId());
            return;
        }

        DosingConfDetailDTO dosingConfDetailDTO = iDosingConfFeignClient.queryConfByProductLine(lineId).getData();

        // Only a status of exactly 1 counts as open; null or any other value closes the model for
        // this line.
        boolean swatchClose = !Objects.equals(dosingConfDetailDTO.getModelStatus(), 1);

        if (swatchClose) {
            log.info("dosage model switch is close for product line:{}", line.getId());
            return;
        }

        DosingConfDetailDTO dosingConf = iDosingConfFeignClient.queryConfByProductLine(lineId).getData();
        // The water retention time is not used here; it is only passed through to
        // `saveFeedBackIfIndeed`.
        Integer waterRemainTime = dosingConf.getWaterRemainTime();

        List<WaterProcessingUnitDetailDTO> waterUnits = dosingConfDetailDTO.getWaterProcessingUnitData();
        // The `return` statements inside this lambda skip only the current unit, not the whole
        // line.
        waterUnits.forEach(waterUnit -> {
            Long waterUnitId = waterUnit.getId();
            double outSs = obtainOutSs(waterUnit);

            // `obtainOutSs` yields 0 when the unit has no outlet SS instrument or no history in
            // the window, so such units produce no feedback.
            if (NumberUtils.DOUBLE_ZERO.doubleValue() == outSs) {
                log.error("not need feedback for ous ss:{}， channelId:{}, config:{}", outSs, waterUnitId, feedbackConfig);
                return;
            }

            // The timestamp is taken before the calculation and stored as the record's feedback
            // time.
            LocalDateTime feedbackTime = LocalDateTime.now();

            double regulatedValue = calcRegulatedValue(outSs, feedbackConfig);

            // Zero means the SS lies within the configured range or no gear level covers it.
            if (regulatedValue == 0) {
                log.error("not need feedback, channelId:{}, ss:{}, config:{}", waterUnitId, outSs, feedbackConfig);
                return;
            }

            MedicateFeedback feedback = MedicateFeedback.builder()
                    .miningAreaId(feedbackConfig.getMiningAreaId())
                    .productLineId(feedbackConfig.getProductLineId())
                    .feedbackTime(feedbackTime)
                    .businessId(waterUnitId.toString())
                    .regulatedValue(BigDecimal.valueOf(regulatedValue))
                    .outSs(BigDecimal.valueOf(outSs))
                    .build();
            // Whether the record is actually stored is left to the service, which also receives
            // the config and the retention time.
            medicateFeedbackService.saveFeedBackIfIndeed(feedback, feedbackConfig, waterRemainTime);
        });
    }

    /**
     * The gear value is chosen only when the SS falls outside the inclusive [lower, upper] range.
     * It is then the value of the first level in list order whose min is at or below the SS and
     * whose max is above it. Example: range 20 to 50, SS 60, levels [{min 50, max 80, value 3}]
     * gives 3. An SS of exactly 50 gives 0.
     */
    private Double calcRegulatedValue(Double outSs, MedicateFeedbackConfig feedbackConfig) {
        double regulatedValue = 0;
        // The gear setting JSON is parsed again on every call.
        List<MedicateFeedBackLevelDTO> levels = JSON.parseArray(feedbackConfig.getGearSetting(), MedicateFeedBackLevelDTO.class);

        boolean overRangeUpper = outSs - feedbackConfig.getRangeUpper().doubleValue() > 0;
        boolean downRangeLower = outSs - feedbackConfig.getRangeLower().doubleValue() < 0;

        if (overRangeUpper || downRangeLower) {
            regulatedValue = levels.stream().filter(l -> l.getRangeMax() > outSs && l.getRangeMin() <= outSs)
                    .findFirst()
                    .map(MedicateFeedBackLevelDTO::getValue)
                    .orElse(0D);
        }

        return regulatedValue;

    }

    /**
     * 优先使用有效的采样设定值；否则取仪表历史数据，数据多于2条时剔除最大值和最小值后求均值
     */
    private Double obtainOutSs(WaterProcessingUnitDetailDTO processUnit) {
        // Only the first instrument config of the outlet SS type is used; when there is none, the
        // code list is empty.
        List<String> outSsInstrumentCodes = processUnit.getInstrumentConfList().stream()
                .filter(c -> Objects.equals(FunctionTypeEnum.OUT_SS.getType(), c.getType()))
                .findFirst()
                .map(InstrumentConfDetailDTO::getInstrumentCodes)
                .orElse(Lists.newArrayList());

        // The window runs from `dosageFeedbackSampleTime` minutes before now up to now.
        String startTime = TimeUtils.format(LocalDateTime.now().minusMinutes(dosageFeedbackSampleTime));
        String endTime = TimeUtils.format(LocalDateTime.now());
        Integer type = InstrumentTypeEnum.SS.getCode();

        if (outSsInstrumentCodes.isEmpty()) {
            return 0D;
        }

        boolean isSample = false;
        Double sampleValue = null;
        // Codes are checked in order, and the first one with a non-null sampling value wins.
        for (int i = 0; i < outSsInstrumentCodes.size(); i++) {
            SamplingValueSettingDTO samplingValueSettingDTO = dosingSampleDataService.queryValidSamplingValueSet(processUnit.getProductLineId(), outSsInstrumentCodes.get(i));
            if (samplingValueSettingDTO != null && samplingValueSettingDTO.getSamplingValue() != null) {
                sampleValue = samplingValueSettingDTO.getSamplingValue();
                isSample = true;
                break;
            }
        }
        if (isSample) {
            log.error("dosage feed back ous ss data use sample value, channel id:{}, code:{}", processUnit, outSsInstrumentCodes);
            return sampleValue;
        }

        // History for every code is merged into one list before averaging.
        List<InstrumentDataDTO> data = outSsInstrumentCodes.stream()
                .map(code -> iInstrumentDataFeignClient.getHistoryData(code, startTime, endTime, type).getData())
                .flatMap(Collection::stream)
                .collect(Collectors.toList());

        // An empty result is only logged; it falls through to the average below, which returns 0.
        if (CollectionUtils.isEmpty(data)) {
            log.error("dosage feed back ous ss data is empty, channel id:{}, code:{}", processUnit, outSsInstrumentCodes);
        }

        // With more than two readings, one minimum and one maximum are dropped. Example: 4, 10, 6,
        // 20 sorts to 4, 6, 10, 20. Removing 20 and 4 leaves 6 and 10, whose average is 8.
        if (CollectionUtils.size(data) > NumberUtils.INTEGER_TWO) {
            List<InstrumentDataDTO> sorted = data.stream()
                    .sorted(Comparator.comparing(InstrumentDataDTO::getDataVal))
                    .collect(Collectors.toList());

            int lastIndex =  sorted.size() - 1;
            int firstIndex = NumberUtils.INTEGER_ZERO;
            // The last element is removed first, because removing index 0 first would shift the
            // list and leave `lastIndex` out of bounds.
            sorted.remove(lastIndex);
            sorted.remove(firstIndex);

            return sorted.stream().mapToDouble(InstrumentDataDTO::getDataVal).average().orElse(NumberUtils.DOUBLE_ZERO);
        }

        // Two or fewer readings are averaged as they are: 5 and 9 give 7, and no readings give 0.
        return data.stream().mapToDouble(InstrumentDataDTO::getDataVal).average().orElse(NumberUtils.DOUBLE_ZERO);
    }

}
