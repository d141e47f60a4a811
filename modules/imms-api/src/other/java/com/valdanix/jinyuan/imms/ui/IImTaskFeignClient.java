/*
 * Declares the HTTP calls made to the tiexin-imms-webboot service for tasks, business task
 * settings and calculations. Spring generates the implementation at runtime, and IImTaskFallback
 * answers instead when a call fails.
 */
package com.valdanix.jinyuan.imms.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imms.dto.BusinessTaskDetailDTO;
import com.valdanix.jinyuan.imms.dto.CalculatorBusinessRequest;
import com.valdanix.jinyuan.imms.dto.CalculatorRequest;
import com.valdanix.jinyuan.imms.dto.TaskDTO;
import com.valdanix.jinyuan.imms.ui.fallback.IImTaskFallback;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * The path prefixes every mapping below, so list_all resolves to
 * /tiexin-imms-webboot/task/list_all on the service found by that name.
 */
@FeignClient(value = "tiexin-imms-webboot", path = "tiexin-imms-webboot", fallback = IImTaskFallback.class)
public interface IImTaskFeignClient {

    @GetMapping("/task/list_all")
    RestResultDTO<List<TaskDTO>> listAll();

    /**
     * Both values are sent as query parameters, and both are required by default.
     */
    @GetMapping("/business_task_config/detailByBusiness")
    RestResultDTO<BusinessTaskDetailDTO> detailByBusiness(
            @RequestParam("businessType") Integer businessType,
            @RequestParam("businessId") Long businessId
    );

    /**
     * The request object is serialized into the request body, and the computed value comes back as
     * a Double.
     */
    @PostMapping("/calculator/calculate_by_business")
    RestResultDTO<Double> calculateByBusiness(@RequestBody CalculatorBusinessRequest req);
    
    @PostMapping("/calculator/calculate")
    RestResultDTO<Double> calculate(@RequestBody CalculatorRequest req);

}
