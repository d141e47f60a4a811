/*
 * Declares read-only warning panel queries, each returning response DTOs. Its five signatures
 * match RealWarningService one for one, and it extends no IService.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;

import java.util.List;
import java.util.Set;

public interface RealWarningPanelQueryService {
    List<DataListRes> queryWarnTypeTotal(String miningAreaId, String startDate, String endDate);

    /**
     * Time bounds here are named startTime and endTime, while the area-based queries name them
     * startDate and endDate; all are Strings.
     */
    List<DataListRes> queryWarnStationRank(Set<String> processUnitIds, String startTime, String endTime);

    WarnStateRes queryWarnState(String miningAreaId, String startDate, String endDate);

    List<DataListRes> queryWarnStationTotal(Set<String> processUnitIds);

    WarnDealTotalRes queryStationWarnTotal(String miningAreaId, String startDate, String endDate);
}
