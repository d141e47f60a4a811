/*
 * Answers every out-stock and in-stock client call with the shared failure response from the
 * parent class, so callers get a failed RestResponse instead of an exception when the remote
 * service fails or the circuit is open.
 */
package com.valdanix.jinyuan.medicament.ui;

import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.api.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Must be a Spring bean so the Feign fallback lookup can find and use it.
 */
@Component
public class  IMedicamentOutStockFallCallback extends AbstractClientCallback implements IMedicamentOutStockFeignClient {

    @Override
    public RestResponse<List<MedicamentOutStockTotalRes>> queryOutStockDayTotal(String start) {
        return callbackResult;
    }

    @Override
    public RestResponse<Boolean> updOutStockDetai(List<MedicamentOutStockDetailReq> req) {
        return callbackResult;
    }

    @Override
    public RestResponse<List<MedicamentOutStockTotalRes>> queryInStockDayTotal(String start) {
        return callbackResult;
    }
}
