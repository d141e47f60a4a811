/*
 * Fallback bean for the concentration data Feign client. All three history queries ignore their
 * device codes and time range, and each returns the same shared failure result instead of data.
 * Callers therefore get a failed result, not an empty list, when the remote call is cut off.
 */
package com.valdanix.jinyuan.imbs.ui.fallback;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;
import com.valdanix.jinyuan.imbs.ui.IMedicateConcentrationDataOpenFeign;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MedicateConcentrationDataFallback extends AbstractClientFallback
        implements IMedicateConcentrationDataOpenFeign {

    @Override
    public RestResultDTO<List<TimeValueDTO>> getInstrumentHistory(String deviceCode, Long startTime, Long endTime) {
        return fallbackResult;
    }

    @Override
    public RestResultDTO<List<TimeValueDTO>> getMultiMedicateInstrumentAddHistory(String deviceCodes, Long startTime, Long endTime) {
        return fallbackResult;
    }

    @Override
    public RestResultDTO<List<TimeValueDTO>> getMultiInstrumentAddHistory(String deviceCodes, Long startTime, Long endTime) {
        return fallbackResult;
    }
}
