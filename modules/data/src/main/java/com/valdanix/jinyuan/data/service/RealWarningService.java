/*
 * Declares read-only warning queries by mining area or process unit set over String time bounds;
 * the signatures are identical to RealWarningPanelQueryService.
 */
package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.cockpit.DataListRes;
import com.valdanix.jinyuan.data.dto.response.cockpit.WarnDealTotalRes;
import com.valdanix.jinyuan.data.dto.response.realwarning.WarnStateRes;

import java.util.List;
import java.util.Set;

public interface RealWarningService {
    List<DataListRes> queryWarnTypeTotal(String miningAreaId, String startDate, String endDate);

    List<DataListRes> queryWarnStationRank(Set<String> processUnitIds, String startTime, String endTime);

    WarnStateRes queryWarnState(String miningAreaId, String startDate, String endDate);

    /**
     * The only query here without a time range.
     */
    List<DataListRes> queryWarnStationTotal(Set<String> processUnitIds);

    WarnDealTotalRes queryStationWarnTotal(String miningAreaId, String startDate, String endDate);
}
