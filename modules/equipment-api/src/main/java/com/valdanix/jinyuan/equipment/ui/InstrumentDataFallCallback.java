/*
 * Implements IInstrumentDataFeignClient as a Spring component. Both the history-data method and
 * the code lookup return the callbackResult inherited from AbstractClientCallback without reading
 * their arguments.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentRunningDataRes;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InstrumentDataFallCallback extends AbstractClientCallback implements IInstrumentDataFeignClient {
    @Override
    public RestResultDTO<List<InstrumentDataDTO>> getHistoryData(String code, String startTime, String endTime, Integer type) {
        // The code, the time bounds and the type are all unused here.
        return callbackResult;
    }

    @Override
    public RestResultDTO<InstrumentRunningDataRes> queryByCode(String code) {
        return callbackResult;
    }
}
