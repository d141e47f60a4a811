/*
 * Search criteria for task statistics: a set of mining areas and a date-time window.
 */
package com.valdanix.jinyuan.data.request;

import java.time.LocalDateTime;
import java.util.Set;

import lombok.Data;

/**
 * 任务统计查询条件
 */
@Data
public class StatsTaskSearchDTO {

    /**
     * 矿区, 为空不限
     */
    Set<String> miningAreaIds;

    LocalDateTime startTime;

    LocalDateTime endTime;
}
