/*
 * Declares a Spring Cloud OpenFeign client for the service registered as "jinyuan-imms-webboot",
 * covering task listing, business task configuration lookup and calculation. Each method maps to
 * one HTTP endpoint and gets its result wrapped in RestResultDTO; IImTaskFallback is named as the
 * fallback for failed calls.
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

@FeignClient(name = "jinyuan-imms-webboot", fallback = IImTaskFallback.class)
public interface IImTaskFeignClient {
	/**
	 * 查询所有的任务
	 */
	@GetMapping("/task/list_all")
	RestResultDTO<List<TaskDTO>> listAll();
	
	@GetMapping("/business_task_config/detailByBusiness")
	RestResultDTO<BusinessTaskDetailDTO> detailByBusiness(@RequestParam("businessType") Integer businessType, @RequestParam("businessId") Long businessId);

	/**
	 * The request object is serialized as the POST body, and the server's computed value comes
	 * back as a Double.
	 */
	@PostMapping("/calculator/calculate_by_business")
	RestResultDTO<Double> calculateByBusiness(@RequestBody CalculatorBusinessRequest calculatorBusinessRequest);
	
	/**
	 * Same body handling as calculateByBusiness, but with a CalculatorRequest that carries no
	 * business key.
	 */
	@PostMapping("/calculator/calculate")
	RestResultDTO<Double> calculate(@RequestBody CalculatorRequest calculatorRequest);
}
