/*
 * A Spring bean that Feign can use as the fallback for the consumable out-stock client. Each of
 * its four methods ignores its arguments and returns the same shared failure response.
 */
package com.valdanix.jinyuan.consumable.ui;

import com.valdanix.jinyuan.consumable.api.ConsumableListRes;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.api.RestResponse;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class IConsumableOutStockFallCallback extends AbstractClientCallback implements IConsumableOutStockFeignClient
{

    @Override
    public RestResponse<List<ConsumableOutStockTotalRes>> queryOutStockDayTotal(String date)
    {
        // The shared constant is a raw RestResponse, so it can be returned for each generic return
        // type here. Callers get a failed response with no data.
        return callbackResult;
    }

    @Override
    public RestResponse<List<ConsumableOutStockTotalRes>> queryInStockDayTotal(String date) {
        return callbackResult;
    }

    @Override
    public RestResponse<Boolean> updOutStockDetai(List<ConsumableOutStockDetailReq> req)
    {
        return callbackResult;
    }

    @Override
    public RestResponse<List<ConsumableListRes>> listAll() {
        return callbackResult;
    }
}
