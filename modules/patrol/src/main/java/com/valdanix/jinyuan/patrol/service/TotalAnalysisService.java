package com.valdanix.jinyuan.patrol.service;

import com.valdanix.jinyuan.patrol.dto.response.TaskTotalDTO;

/**
 * Task totals for one mine within a time range. The times are passed as strings, and their format
 * is set by the implementation.
 */
public interface TotalAnalysisService {

    /**
     * 获取时间区间的任务统计
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param mineId    矿区编号
     */
    TaskTotalDTO queryTaskTotal(String startTime, String endTime, String mineId);
}
