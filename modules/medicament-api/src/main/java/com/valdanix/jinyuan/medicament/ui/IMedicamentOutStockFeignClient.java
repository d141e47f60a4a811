/*
 * Declares the HTTP calls to the medicament service: daily out-stock totals, daily in-stock totals
 * and a batch update of out-stock details. Both daily queries send their string argument as the
 * date query parameter. Spring Cloud OpenFeign builds the implementation at runtime, and when a
 * call fails or is short-circuited, the fallback class's answer is returned instead.
 */
package com.valdanix.jinyuan.medicament.ui;

import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.api.RestResponse;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The name is resolved through service discovery and load balancing rather than a fixed URL, and
 * the fallback only takes effect when circuit breaking is enabled for Feign.
 */
@FeignClient(name = "jinyuan-medicament-webboot", fallback = IMedicamentOutStockFallCallback.class)
public interface IMedicamentOutStockFeignClient {

    /**
     * 获取出库信息
     */
    @GetMapping(value = "/medicament_out_store/query_out_stock_day_total")
    RestResponse<List<MedicamentOutStockTotalRes>> queryOutStockDayTotal(
            @RequestParam("date") @Schema(description = "date") String start);


    /**
     * 获取入库信息
     */
    @GetMapping(value = "/medicament_in_store/query_in_stock_day_total")
    RestResponse<List<MedicamentOutStockTotalRes>> queryInStockDayTotal(
            @RequestParam("date") @Schema(description = "date") String start);

    /**
     * 更新药品出库明细
     */
    @PostMapping("/medicament_out_store/upd_out_stock_detail")
    RestResponse<Boolean> updOutStockDetai(@RequestBody List<MedicamentOutStockDetailReq> req);

}
