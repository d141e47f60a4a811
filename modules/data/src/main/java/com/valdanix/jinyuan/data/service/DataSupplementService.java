/*
 * Declares three update operations, each with its own save request: the cumulative flow day
 * report, production statistics and dosage day totals. Only the cumulative flow update returns a
 * value, a Long.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.request.CumulativeFlowDayReportSaveReq;
import com.valdanix.jinyuan.data.dto.request.DosageDayTotalSaveReq;
import com.valdanix.jinyuan.data.dto.request.StatsProductionSaveReq;

public interface DataSupplementService {

    /**
     * 累积流量日报表 接口
     *
     * @param req
     */
    Long cumulativeFlowDayReportUpdate(CumulativeFlowDayReportSaveReq req);

    /**
     * 生产统计日表 接口
     *
     * @param req
     */
    void statsProductionUpdate(StatsProductionSaveReq req);

    /**
     * 加药日统计总表 接口
     *
     * @param req
     */
    void dosageDayTotalUpdate(DosageDayTotalSaveReq req);
}
