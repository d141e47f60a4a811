/*
 * Declares fetching a device's history between two Long times and converting one raw reading at a
 * given time into a concentration from configuration history.
 */
package com.valdanix.jinyuan.imbs.service;

import com.valdanix.jinyuan.imbs.dto.HistoryConcentrationConfigDTO;
import com.valdanix.jinyuan.imbs.dto.TimeValueDTO;

import java.time.LocalDateTime;
import java.util.List;

public interface MedicateConcentrationDataService {

    List<TimeValueDTO> getInstrumentHistory(String deviceCode, Long startTime, Long endTime);

    Double calculateInstrumentConcentration(Double dataVal, LocalDateTime time,
                                            List<HistoryConcentrationConfigDTO> histories);
}
