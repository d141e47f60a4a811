/*
 * Keeps a start and end time per code in MonitorDataWarnTime records, which are fetched, set or
 * cleared by that code.
 */
package com.valdanix.jinyuan.warning.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.warning.domain.MonitorDataWarnTime;

import java.time.LocalDateTime;

public interface MonitorDataWarnTimeService extends IService<MonitorDataWarnTime> {

    MonitorDataWarnTime getByCode(String code);

    /**
     * Stores both bounds together for the record found by code.
     */
    void setTimeByCode(String code, LocalDateTime start, LocalDateTime end);

    /**
     * cleanTime
     * @param code
     * @return void
     */
    void cleanTimeByCode(String code);
}
