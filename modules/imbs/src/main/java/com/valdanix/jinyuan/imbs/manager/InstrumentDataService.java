/*
 * Builds a per-minute series of values for one instrument between two times. It prefers a manual
 * sampling value when one covers the minute, and otherwise averages the recorded readings for that
 * minute. Raw history is fetched once for the whole span, while sampling records come from
 * DosingSampleDataService, whose normalized end times the overlap test depends on. Minutes with no
 * usable value are left out, so the result can have gaps and may be empty.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.util.TimeUtils;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @description: 设备数据服务
 */
@Slf4j
@Service
public class InstrumentDataService {

    @Resource
    IInstrumentDataFeignClient iInstrumentDataFeignClient;

    @Resource
    private DosingSampleDataService dosingSampleDataService;


    /**
     * 按分钟汇总设备数据，有人工采样值时以采样值代替
     */
    public List<TimeValueDTO> getDataReplaceByHumanSetting(String productLineId,
                                                           String instrumentCode,
                                                           LocalDateTime startTime,
                                                           LocalDateTime endTime) {
        long s = System.currentTimeMillis();
        List<TimeValueDTO> dataList = new ArrayList<>();
        try {
            List<InstrumentDataDTO> instrumentDataDTOS = iInstrumentDataFeignClient.getHistoryData(instrumentCode, TimeUtils.format(startTime), TimeUtils.format(endTime), null).getData();
            // The loop steps one minute at a time from startTime. For 10:00 to 10:03 the windows
            // are 10:00–10:01, 10:01–10:02 and 10:02–10:03. A span ending at 10:02:30 still gets a
            // last window that runs to 10:03.
            while(endTime.isAfter(startTime)) {
                LocalDateTime startTimeTmp = startTime;
                LocalDateTime endTimeTmp = startTime.plusMinutes(1);

                TimeValueDTO itemData = new TimeValueDTO();
                // Sampling records are fetched again for every minute, covering the span from the
                // current minute's start to endTime.
                List<SamplingValueSetRecordDTO> samplingValueSetRecordDTOS = dosingSampleDataService.getSamplingValueByCode(instrumentCode, TimeUtils.format(startTime), TimeUtils.format(endTime));
                if (!CollectionUtils.isEmpty(samplingValueSetRecordDTOS)) {
                    // A record covers the minute unless it starts after the window ends or ends
                    // before the window starts, so touching counts. For example, a record valid
                    // from 10:00:30 to 10:05 covers the 10:00–10:01 window.
                    List<SamplingValueSetRecordDTO> dataTmp = samplingValueSetRecordDTOS.stream().filter(t -> !(endTimeTmp.isBefore(t.getValidStartTime()) || startTimeTmp.isAfter(t.getFactEndTime()))).collect(Collectors.toList());
                    if (!dataTmp.isEmpty()) {
                        // When several records overlap, the first one in the returned order wins.
                        // A record with a null value leaves the value empty, so the readings are
                        // used instead.
                        SamplingValueSetRecordDTO dto = dataTmp.get(0);
                        itemData.setTime(startTimeTmp);
                        if (dto.getSamplingValue() != null) {
                            itemData.setValue(dto.getSamplingValue());
                        }
                    }
                }
                if (itemData.getValue() == null) {
                    // Both window ends are inclusive, so a reading exactly on a minute boundary
                    // counts in two adjacent minutes. This branch runs only when no sampling
                    // value was found for the minute.
                    List<InstrumentDataDTO> data = instrumentDataDTOS.stream().filter(t -> !t.getDataTime().isBefore(startTimeTmp) && !t.getDataTime().isAfter(endTimeTmp)).collect(Collectors.toList());
                    if (!CollectionUtils.isEmpty(data)) {
                        itemData.setTime(startTimeTmp);
                        List<InstrumentDataDTO> dataFilterValueList = data.stream().filter(t -> t.getDataVal() != null).collect(Collectors.toList());
                        if (!CollectionUtils.isEmpty(dataFilterValueList)) {
                            // Null readings are skipped before averaging, so readings of 2.0, null
                            // and 4.0 give 3.0.
                            itemData.setValue(dataFilterValueList.stream().collect(Collectors.averagingDouble(t->t.getDataVal())));
                        }
                    }
                }
                // 避免空数据被使用
                if (itemData.getValue() != null) {
                    dataList.add(itemData);
                }
                startTime = endTimeTmp;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        log.info("query data, time is :" + (System.currentTimeMillis() - s) + "ms");
        return dataList;
    }

}
