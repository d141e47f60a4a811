/*
 * Accumulates daily reach-rate counts per instrument. handleInstrumentDataMessageEvent loads
 * today's ReachRateAnalysis rows for the event codes and keeps only codes from the inlet/outlet
 * water configuration. For each newer reading it asks the warning service whether the value warns,
 * increments the not-reached or reached count and the monitor count, then saves all touched rows
 * in one batch. getInstrumentCodes and ifWarn are called through the lazy self proxy so their
 * @Retryable retries apply.
 */
package com.valdanix.jinyuan.equipment.scheduler.listener;


import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.equipment.domain.ReachRateAnalysis;
import com.valdanix.jinyuan.equipment.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.service.ReachRateAnalysisService;
import com.valdanix.jinyuan.equipment.support.Constants;
import com.valdanix.jinyuan.equipment.support.InstrumentDataMessageEvent;
import com.valdanix.jinyuan.warning.ui.WarningFeignClient;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.context.annotation.Lazy;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Component;

/**
 * 监听数据信息
 *
 */
@Slf4j
@Component
public class InstrumentDataListener {


    @Resource
    private ReachRateAnalysisService reachRateAnalysisService;

    @Resource
    private WarningFeignClient warningFeignClient;

    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    @Lazy
    @Resource
    private InstrumentDataListener self;

    public void handleInstrumentDataMessageEvent(List<InstrumentDataMessageEvent> events) {
        if (CollUtil.isEmpty(events)) {
            return;
        }
        List<ReachRateAnalysis> saveOrUpdList = new ArrayList<>();
        // Maps each code to today's row. It is updated as events are processed, so a later event
        // for the same code in this batch builds on the earlier one.
        Map<String,ReachRateAnalysis> dataMap = new HashMap<>(16);
        // One query fetches the rows for all event codes, limited to today's analysis day
        // formatted with Constants.DTF.
        List<ReachRateAnalysis> dataList = reachRateAnalysisService.list(Wrappers.<ReachRateAnalysis>lambdaQuery().in(ReachRateAnalysis::getCode, events.stream().map(InstrumentDataMessageEvent::getCode).collect(Collectors.toList())).eq(ReachRateAnalysis::getAnalysisDay, Constants.DTF.format(LocalDate.now())));
        if (CollUtil.isNotEmpty(dataList)){
            // If a code has several rows today, the last one returned wins.
            dataMap.putAll(dataList.stream().collect(Collectors.toMap(ReachRateAnalysis::getCode, Function.identity(), (e1, e2) -> e2)));
        }
        // Fetched once per batch. If all retries fail, the exception leaves this method before any
        // row is saved.
        List<String> confCodes = self.getInstrumentCodes();
        for (InstrumentDataMessageEvent event : events) {
            try {
                // A fresh row is used when the code has no row for today yet.
                ReachRateAnalysis dto = new ReachRateAnalysis();
                if (!confCodes.contains(event.getCode())) {
                    continue;
                }
                if (dataMap.containsKey(event.getCode())) {
                    dto = dataMap.get(event.getCode());
                    // Readings not later than the stored data time are skipped, so repeated or
                    // out-of-order data is not counted twice; with 10:00 stored, a 10:00 event is
                    // skipped and a 10:05 event is counted.
                    if (!event.getDataTime().isAfter(dto.getDataTime())) {
                        continue;
                    }
                }
                // A warning counts as not reached. Null counts start at 1, e.g. reach 4 and
                // noReach null plus one warning gives noReach 1.
                if(self.ifWarn(event.getCode(),event.getDataVal())) {
                    dto.setNoReachNum(dto.getNoReachNum() == null ? Constants.ONE.intValue() : dto.getNoReachNum() + Constants.ONE.intValue());
                } else {
                    dto.setReachNum(dto.getReachNum() == null ? Constants.ONE.intValue() : dto.getReachNum() + Constants.ONE.intValue());

                }
                dto.setUpdateTime(LocalDateTime.now());
                dto.setType(event.getType());
                dto.setCode(event.getCode());
                dto.setDataTime(event.getDataTime());
                dto.setAnalysisDay(Constants.DTF.format(LocalDate.now()));
                // Grows by one with every accepted reading, whichever of the two counts was
                // incremented.
                dto.setMonitorNum(dto.getMonitorNum() == null ? Constants.ONE.intValue() : dto.getMonitorNum() + Constants.ONE.intValue());
                dto.setMiningAreaId(event.getMiningAreaId());
                dto.setProductLineId(event.getProductLineId());
                dto.setProcessUnitId(event.getProcessUnitId());
                // A row object already in the list is not added again, so a code seen twice in the
                // batch is saved once.
                if (!saveOrUpdList.contains(dto)) {
                    saveOrUpdList.add(dto);
                }
                dataMap.put(event.getCode(), dto);

            }catch (Exception e) {
                log.error(e.getMessage(),e);
            }
        }
        if (CollUtil.isNotEmpty(saveOrUpdList)){
            // saveOrUpdateBatch inserts new rows and updates existing ones, deciding by primary
            // key.
            reachRateAnalysisService.saveOrUpdateBatch(saveOrUpdList);
        }
    }

    /**
     * 获取进出水配置仪表
     * @return List<String> 仪表编号
     */
    @Retryable(value = Exception.class,backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public List<String> getInstrumentCodes(){
        List<String> codes = new ArrayList<>();
        RestResponse<List<EquipmentFactorDetailDTO>> res = equipmentFactorFeignClient.getInOutWaterConf(2,null,null,null,null);
        // A non-zero result code is thrown as an exception so that @Retryable retries the call.
        if (!res.getResult().equals(Constants.ZERO)) {
            throw new UnifiedException("获取进出水配置发生错误，错误信息为" + res.getMsg());
        }
        if (CollUtil.isNotEmpty(res.getData())){
            for (EquipmentFactorDetailDTO i : res.getData()) {
                if (CollUtil.isEmpty(i.getEquipmentList())) {
                    continue;
                }
                // Only factors of type SS or ZD contribute equipment codes; the list can hold the
                // same code more than once.
                if (i.getFactorType().equals(InstrumentTypeEnum.SS.getType())
                        || i.getFactorType().equals(InstrumentTypeEnum.ZD.getType())) {
                    for (EquipmentDetailDTO equip : i.getEquipmentList()) {
                        codes.add(equip.getCode());
                    }
                }
            }
        }
        return codes;
    }

    /**
     * 判断值是否预警
     * @param code 仪表
     * @param dataVal 数值
     * @return boolean是否为预警
     */
    @Retryable(value = Exception.class,backoff = @Backoff(delay = 2000L, multiplier = 1.5))
    public boolean ifWarn(String code,double dataVal) {
        com.valdanix.jinyuan.warning.api.RestResponse<Boolean> res = warningFeignClient.judgeIfWarn(code,dataVal);
        // A non-zero result throws to trigger a retry; a zero result with null data counts as no
        // warning.
        if (!res.getResult().equals(Constants.ZERO)) {
            throw new UnifiedException("获取发生错误，错误信息为" + res.getMsg());
        }
        if (res.getResult().equals(Constants.ZERO) && Objects.nonNull(res.getData())) {
            return res.getData();
        } else {
            return false;
        }
    }
}
