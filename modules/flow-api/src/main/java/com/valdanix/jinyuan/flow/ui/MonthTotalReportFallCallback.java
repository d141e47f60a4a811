/*
 * Fallback for MonthTotalReportFeignClient that returns the shared failure result in place of a
 * month total list.
 */
package com.valdanix.jinyuan.flow.ui;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.data.api.MonthTotalStatisticsApiDetailDTO;

import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class MonthTotalReportFallCallback extends AbstractClientCallback implements MonthTotalReportFeignClient {

    /**
     * Ignores both dates, so every failed query gets the same constant result object.
     */
    @Override
    public RestResultDTO<List<MonthTotalStatisticsApiDetailDTO>> queryMonthTotalListByDate(String startDate, String endDate) {
        return CALLBACK_RESULT;
    }

}
