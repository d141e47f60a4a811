/*
 * Keeps half-day counts of readings and exceptions per instrument current as
 * MonitorWarnMessageEvents arrive, either after the transaction commits or right away when none is
 * active. It fetches the inlet and outlet water configuration for the SS instrument type through
 * the equipment feign client, indexes the equipment by code, and ignores events whose code is not
 * in that index. For a known code it loads today's WaterQualityRate rows for the morning or
 * afternoon half, picked from the reading's hour. It then either updates the first row's counters
 * or builds a new row, and saves it.
 */
package com.valdanix.jinyuan.warning.scheduler;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valdanix.jinyuan.config.api.EquipmentDetailDTO;
import com.valdanix.jinyuan.config.api.EquipmentFactorDetailDTO;
import com.valdanix.jinyuan.config.api.RestResponse;
import com.valdanix.jinyuan.config.ui.IEquipmentFactorFeignClient;
import com.valdanix.jinyuan.warning.domain.WaterQualityRate;
import com.valdanix.jinyuan.warning.dto.request.MonitorWarnMessageEvent;
import com.valdanix.jinyuan.warning.enums.InstrumentTypeEnum;
import com.valdanix.jinyuan.warning.service.WaterQualityRateService;
import com.valdanix.jinyuan.warning.support.Constants;

import jakarta.annotation.Resource;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;
import org.springframework.transaction.event.TransactionalEventListener;

@Component
@Slf4j
public class MonitorWarnListener {

    @Resource
    private WaterQualityRateService waterQualityRateService;

    @Resource
    private IEquipmentFactorFeignClient equipmentFactorFeignClient;

    /**
     * 监听预警消息事件，用于更新对应仪表统计数据
     */
    @TransactionalEventListener(fallbackExecution = true, value = MonitorWarnMessageEvent.class)
    public void handleWarningMessageEvent(MonitorWarnMessageEvent event){

        // Set only when a row is changed or created, so an outdated reading leaves the table
        // untouched.
        boolean ifUpd = false;
        //配置信息map
        Map<String,EquipmentDetailDTO> dataMap = new HashMap<>(16);
        // The configuration is fetched again on every event, and only a result equal to
        // Constants.ZERO with non-empty data fills the map.
        RestResponse<List<EquipmentFactorDetailDTO>> confRes = equipmentFactorFeignClient.getInOutWaterConf(2, InstrumentTypeEnum.SS.getType(), null, null, null);
        if(confRes.getResult().equals(Constants.ZERO) && CollUtil.isNotEmpty(confRes.getData())){
            confRes.getData().forEach(i->{
                if(CollUtil.isNotEmpty(i.getEquipmentList())){
                    i.getEquipmentList().forEach(s->{
                        // If several equipment entries share a code, the entry listed last
                        // replaces the earlier ones.
                        dataMap.put(s.getCode(),s);
                    });
                }
            });
        }
        if(!dataMap.isEmpty() && dataMap.containsKey(event.getCode())){
            WaterQualityRate dto = new WaterQualityRate();
            List<WaterQualityRate> dataList = new ArrayList<>();
            String analysisDay;
            //按上午/下午划分统计时段
            if(LocalDateTime.parse(event.getDataTime(),Constants.DF).getHour()>=12){
                analysisDay = Constants.DTF.format(LocalDate.now())+" 23:59:59";
                dataList.addAll(waterQualityRateService.list(Wrappers.lambdaQuery(WaterQualityRate.class)
                        .eq(WaterQualityRate::getCode,event.getCode())
                        .le(WaterQualityRate::getAnalysisDay,analysisDay)
                        .ge(WaterQualityRate::getAnalysisDay, Constants.DTF.format(LocalDate.now())+" 12:00:00")));
            }else {
                analysisDay = Constants.DTF.format(LocalDate.now())+" 11:59:59";
                dataList.addAll(waterQualityRateService.list(Wrappers.lambdaQuery(WaterQualityRate.class)
                        .eq(WaterQualityRate::getCode,event.getCode())
                        .le(WaterQualityRate::getAnalysisDay,analysisDay)
                        .ge(WaterQualityRate::getAnalysisDay,Constants.DTF.format(LocalDate.now())+" 00:00:00")));

            }
            if(CollUtil.isNotEmpty(dataList)){
                // Only the first returned row is checked, and it changes only when the event is
                // strictly later than that row's dataTime, so a repeated or older reading is
                // dropped.
                if(LocalDateTime.parse(event.getDataTime(),Constants.DF).isAfter(dataList.get(0).getDataTime())){
                    dto = dataList.get(0);
                    dto.setDataTime(LocalDateTime.parse(event.getDataTime(),Constants.DF));
                    dto.setUpdateTime(LocalDateTime.now());
                    // A null counter starts at Constants.PAGE_NUM; otherwise it grows by that
                    // amount.
                    dto.setMonitorNum(Objects.isNull(dto.getMonitorNum())? Constants.PAGE_NUM : dto.getMonitorNum() + Constants.PAGE_NUM);
                    if(event.getIfError()){
                        dto.setExceptionNum(Objects.isNull(dto.getExceptionNum())? Constants.PAGE_NUM : dto.getExceptionNum() + Constants.PAGE_NUM);
                    }
                    ifUpd = true;
                }
            }else{
                // With no row for this half yet, a new row copies the mining area, production line
                // and process unit IDs from the config entry, and its analysisDay is the end time
                // of that half.
                dto.setCode(event.getCode());
                dto.setMiningAreaId(dataMap.get(event.getCode()).getMiningAreaId());
                dto.setProductLineId(dataMap.get(event.getCode()).getProductionLineId());
                dto.setProcessUnitId(dataMap.get(event.getCode()).getProcessUnitId());
                if(event.getIfError()){
                    dto.setExceptionNum(Objects.isNull(dto.getExceptionNum())? Constants.PAGE_NUM : dto.getExceptionNum() + Constants.PAGE_NUM);
                }else{
                    // A first reading without an error sets the exception count to zero
                    // explicitly, so it is never left empty.
                    dto.setExceptionNum(Constants.ZERO);
                }
                dto.setMonitorNum(Objects.isNull(dto.getMonitorNum())? Constants.PAGE_NUM : dto.getMonitorNum() + Constants.PAGE_NUM);
                dto.setDataTime(LocalDateTime.parse(event.getDataTime(),Constants.DF));
                dto.setAnalysisDay(analysisDay);
                ifUpd = true;
            }
            if(ifUpd){
                // MyBatis-Plus saveOrUpdate picks insert or update by primary key, so a loaded row
                // is updated in place and a new row is inserted.
                waterQualityRateService.saveOrUpdate(dto);
            }
        }
    }
}
