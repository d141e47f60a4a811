package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;

import java.util.List;
import java.util.Set;

/**
 * Not an IService. Its times are passed as Strings, as in RealWarningPanelQueryService.
 */
public interface RealWarningService {
    List<DataListRes> queryWarnTypeTotal(String startTime, String endTime, String regionCode);

    List<DataListRes> queryWarnStationRank(Set<String> stationTypeList, String startTime, String endTime);

    WarnStateRes queryWarnState(String startTime, String endTime, String regionCode);

    List<DataListRes> queryWarnStationTotal(Set<String> stationTypeList);

    WarnDealTotalRes queryStationWarnTotal(String startTime, String endTime, String regionCode);
}
