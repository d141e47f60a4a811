/*
 * Declares a read of one instrument's data between a start time and an end time, both passed as
 * strings.
 */
package com.valdanix.jinyuan.warning.service;

import com.valdanix.jinyuan.warning.dto.response.InstrumentThrDataDTO;

public interface InstrumentDataService {

    /**
     * 获取一段时间仪表数据
     */
    InstrumentThrDataDTO getHistoryData(String instrumentCode, String startTime, String endTime);
}
