package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;

import java.util.List;

public interface InstrumentDataService {

    /**
     * History of one instrument from SDS; without a factor code the default factor of the instrument
     * type is read, and type (an instrument type) overrides the stored one when given.
     */
    List<InstrumentDataDTO> getHistoryData(String code, String factorCode, String startTime, String endTime, Integer type);

    /**
     * Latest default-factor reading of each instrument (all instruments when codes is empty).
     */
    List<InstrumentDataDTO> getRealDataByDefaultFactor(List<String> codes);
}
