package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.FactorDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentDataDTO;
import com.valdanix.jinyuan.equipment.api.InstrumentInfoRes;

import java.util.List;
import java.util.Map;

/**
 * History data lookups. Time bounds and the sort order are passed as Strings.
 */
public interface SdsDataService{
    List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodes, String startTime, String endTime, String sort);

    /**
     * The two maps are supplied by the caller, and codesMap and instrumentMap are keyed by String.
     */
    List<InstrumentDataDTO> getHisDataList(String startTime, String endTime, String sort, Map<String, String> codesMap, Map<String, InstrumentInfoRes> instrumentMap);
}
