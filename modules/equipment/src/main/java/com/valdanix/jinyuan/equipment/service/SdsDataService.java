/*
 * Declares reads of historical factor data from SDS. Data can be read for one device and a list of
 * factor codes, or paged through a request object. It can also be read for several devices at
 * once, given as a string map and returned as lists keyed by string. Time ranges are strings, and
 * sort takes a SortEnum type value such as SortEnum.ASC.
 */
package com.valdanix.jinyuan.equipment.service;

import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.request.SdsDataPageReq;
import com.valdanix.jinyuan.equipment.dto.response.QueryResult;
import java.util.List;
import java.util.Map;

public interface SdsDataService {

    List<FactorDataDTO> getHisDataByDeviceCode(String deviceCode, List<String> factorCodes, String startTime, String endTime, String sort);

    QueryResult<List<FactorDataDTO>> getHisDataPage(SdsDataPageReq req);

    Map<String, List<FactorDataDTO>> getHisDataByDeviceCodes(String startTime, String endTime, String sort, Map<String,String> codesMap);
}
