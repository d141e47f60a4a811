/*
 * Implements IInstrumentFeignClient as a Spring component. All five methods, whether list queries,
 * the time-range lookup or addRecord, ignore their inputs and return the callbackResult inherited
 * from AbstractClientCallback.
 */
package com.valdanix.jinyuan.equipment.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;
import com.valdanix.jinyuan.equipment.api.InstrumentParamReq;
import com.valdanix.jinyuan.equipment.api.InstrumentResetDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class InstrumentFallCallback extends AbstractClientCallback implements IInstrumentFeignClient {
    /**
     * Gives the same result as queryInstrumentList below; the extra tenantId is not consulted.
     */
    @Override
    public RestResultDTO<List<InstrumentInfoRes>> queryList(String tenantId, String code, Integer type, String name) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<InstrumentInfoRes>> queryInstrumentList(String code, Integer type, String name) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<InstrumentInfoRes>> queryInstrumentRpc(InstrumentParamReq req) {
        // The req object is neither read nor changed.
        return callbackResult;
    }

    @Override
    public RestResultDTO<List<InstrumentResetDTO>> getByCodeAndTime(String code, String startTime, String endTime) {
        return callbackResult;
    }

    @Override
    public RestResultDTO<Boolean> addRecord(InstrumentResetDTO req) {
        // Nothing is recorded here; the Boolean result is whatever the inherited callbackResult
        // holds.
        return callbackResult;
    }
}
