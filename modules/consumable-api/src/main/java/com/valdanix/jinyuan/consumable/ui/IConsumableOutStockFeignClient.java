/*
 * Declares a Feign HTTP client for the service registered as jinyuan-consumable-webboot. Spring
 * generates the implementation, which turns each method call into a request on the mapped path.
 * The two day-total queries send a date query parameter, listAll sends nothing, and the update
 * POSTs a list.
 */
package com.valdanix.jinyuan.consumable.ui;

import com.valdanix.jinyuan.consumable.api.ConsumableListRes;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.api.RestResponse;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * When fallbacks are enabled and a call fails, Feign routes it to the matching method of this
 * fallback bean instead.
 */
@FeignClient(name = "jinyuan-consumable-webboot", fallback =IConsumableOutStockFallCallback.class)
public interface IConsumableOutStockFeignClient
{
    @GetMapping("/consumable_out_store/query_out_stock_day_total")
    RestResponse<List<ConsumableOutStockTotalRes>> queryOutStockDayTotal(@Schema(description = "date") @RequestParam("date") String date);

    /**
     * Sends the whole list as one JSON request body rather than one request per item.
     */
    @PostMapping("/consumable_out_store/upd_out_stock_detail")
    RestResponse<Boolean> updOutStockDetai(@RequestBody List<ConsumableOutStockDetailReq> req);

    @GetMapping("/consumable_in_store/query_in_stock_day_total")
    RestResponse<List<ConsumableOutStockTotalRes>> queryInStockDayTotal(@Schema(description = "date") @RequestParam("date") String date);

    @GetMapping("/consumable/inner/listAll")
    RestResponse<List<ConsumableListRes>> listAll();
}
