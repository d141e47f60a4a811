/*
 * Gives DealDataFeignClient a fallback that returns the shared failure result when the report call
 * fails.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;

import org.springframework.stereotype.Component;

@Component
public class DealDataFallCallback extends AbstractClientCallback implements DealDataFeignClient {

    @Override
    public RestResultDTO calMonthTotalReport(String startTime) {
        return CALLBACK_RESULT;
    }

}
