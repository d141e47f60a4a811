/*
 * Fetches manual sampling-value records for an instrument over a time span. It normalizes them so
 * every returned record has both a start time and an end time. It also passes through a lookup of
 * the sampling setting in force for a line and instrument. InstrumentDataService relies on the
 * normalized end time when it matches records to minutes.
 */
package com.valdanix.jinyuan.imbs.manager;

import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordDTO;
import com.valdanix.jinyuan.equipment.api.SamplingValueSetRecordReq;
import com.valdanix.jinyuan.equipment.api.SamplingValueSettingDTO;
import com.valdanix.jinyuan.equipment.ui.ISamplingValueSetRecordFeignClient;
import com.valdanix.jinyuan.equipment.ui.ISamplingValueSettingFeignClient;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Slf4j
@Service
public class DosingSampleDataService {

    @Resource
    private ISamplingValueSetRecordFeignClient samplingValueSetRecordFeignClient;

    @Resource
    private ISamplingValueSettingFeignClient  samplingValueSettingFeignClient;

    /**
     * 获取设备采样值数据
     * @param instrumentCode 设备编码
     * @param startTime 时间
     * @param endTime 时间
     * @return
     */
    public List<SamplingValueSetRecordDTO> getSamplingValueByCode(String instrumentCode, String  startTime, String endTime){
        SamplingValueSetRecordReq req = new SamplingValueSetRecordReq();
        req.setInstrumentCode(instrumentCode);
        req.setStartTime(startTime);
        req.setEndTime(endTime);
        List<SamplingValueSetRecordDTO> samplingValueSetRecordDTOS = samplingValueSetRecordFeignClient.querySamplingSetRecordList(req).getData();
        // No records, whether null or empty, gives a new empty list, so this method never returns
        // null.
        if(CollectionUtils.isEmpty(samplingValueSetRecordDTOS)){
            return new ArrayList<>();
        }
        // A record without an actual end time is treated as lasting until its valid end time. The
        // DTOs returned by the client are changed in place.
        samplingValueSetRecordDTOS.stream().forEach(t -> {
            if(t.getFactEndTime()==null){
                t.setFactEndTime(t.getValidEndTime());
            }
        });
        // Records still missing either bound are dropped. Later overlap checks can then call
        // isBefore and isAfter on both times without null checks.
        samplingValueSetRecordDTOS = samplingValueSetRecordDTOS.stream().filter(t ->
                t.getValidStartTime() !=null && t.getFactEndTime()!=null
        ).collect(Collectors.toList());
        return samplingValueSetRecordDTOS;
    }

    public SamplingValueSettingDTO queryValidSamplingValueSet(String productLineId,String instrumentCode) {
        return samplingValueSettingFeignClient.queryValidSamplingValueSet(productLineId,instrumentCode).getData();
    }
}
