package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import java.util.List;
import java.util.Map;

/**
 * History data lookups. Time bounds and report types are passed as Strings.
 */
public interface SdsDataService{
    List<FactorDataDTO> getHisDataByDeviceCode(String dateType, List<String> kinds, String reportTypes, String startTime, String endTime);

    /**
     * The two maps are supplied by the caller, and kindMap and factorCodeMap are keyed by String.
     */
    List<InstrumentDataDTO> getHisDataList(String startTime, String endTime, String reportTypes, Map<String, String> kindMap, Map<String, InstrumentInfoRes> factorCodeMap);
}
