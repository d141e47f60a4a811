/*
 * Builds an instrument's history view for a time range. The thresholds stored for the instrument
 * code are copied onto the result first. Then each reading fetched from the equipment service
 * through the feign client becomes one data point. The result always carries a data list, which is
 * empty when the remote call returns no readings. Threshold fields stay unset when no setting
 * exists.
 */
package com.valdanix.jinyuan.warning.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.ui.IInstrumentDataFeignClient;
import com.valdanix.jinyuan.warning.domain.WarningSetting;
import com.valdanix.jinyuan.warning.dto.response.InstrumentRealDataDTO;
import com.valdanix.jinyuan.warning.dto.response.InstrumentThrDataDTO;
import com.valdanix.jinyuan.warning.service.InstrumentDataService;
import com.valdanix.jinyuan.warning.service.WarningSettingService;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * An instrument's readings from the equipment service, with its alarm thresholds.
 */
@Service
public class InstrumentDataServiceImpl implements InstrumentDataService {

    @Resource
    private IInstrumentDataFeignClient instrumentDataFeignClient;

    @Resource
    private WarningSettingService warningSettingService;

    @Override
    public InstrumentThrDataDTO getHistoryData(String instrumentCode, String startTime, String endTime) {
        InstrumentThrDataDTO dto = new InstrumentThrDataDTO();
        WarningSetting setting = warningSettingService.detailByCode(instrumentCode);
        if (setting != null) {
            BeanUtils.copyProperties(setting, dto);
        }
        List<InstrumentRealDataDTO> data = new ArrayList<>();
        List<InstrumentDataDTO> history = instrumentDataFeignClient.getHistoryData(instrumentCode, startTime, endTime, null).getData();
        if (CollUtil.isNotEmpty(history)) {
            // The unit comes from the first reading alone; the units of later readings are not
            // compared.
            dto.setInstrumentUnit(history.get(0).getInstrumentUnit());
            history.forEach(h -> {
                InstrumentRealDataDTO real = new InstrumentRealDataDTO();
                real.setFactorName(h.getFactorName());
                // A missing value stays null instead of becoming the text "null" that
                // String.valueOf gives for a null object; 12.5 becomes "12.5".
                real.setData(h.getDataVal() == null ? null : String.valueOf(h.getDataVal()));
                real.setDataTime(h.getDataTime());
                data.add(real);
            });
        }
        dto.setData(data);
        return dto;
    }
}
