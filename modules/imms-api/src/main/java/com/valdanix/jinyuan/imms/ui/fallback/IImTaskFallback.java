/*
 * Stands in for the task Feign client when a remote call fails, and answers each method with the
 * same shared failure result instead of data.
 */
package com.valdanix.jinyuan.imms.ui.fallback;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.imms.dto.BusinessTaskDetailDTO;
import com.valdanix.jinyuan.imms.dto.CalculatorBusinessRequest;
import com.valdanix.jinyuan.imms.dto.CalculatorRequest;
import com.valdanix.jinyuan.imms.dto.TaskDTO;
import com.valdanix.jinyuan.imms.ui.IImTaskFeignClient;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * This is registered as a bean because Feign looks the fallback class up in the Spring context.
 */
@Component
public class IImTaskFallback extends AbstractClientFallback implements IImTaskFeignClient {


    @Override
    public RestResultDTO<List<TaskDTO>> listAll() {
        // Callers get the shared failure result rather than a list, so they must not assume task
        // data is present.
        return fallbackResult;
    }

    @Override
    public RestResultDTO<BusinessTaskDetailDTO> detailByBusiness(Integer businessType, Long businessId) {
        return fallbackResult;
    }

    @Override
    public RestResultDTO<Double> calculateByBusiness(CalculatorBusinessRequest req) {
        return fallbackResult;
    }

    @Override
    public RestResultDTO<Double> calculate(CalculatorRequest req) {
        return fallbackResult;
    }
}
