package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.totalanalysis.BusinessDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.RunningDataRes;

import java.util.List;
import java.util.Set;

/**
 * Panel query counterpart of TotalAnalysisService. Times are Strings.
 */
public interface TotalAnalysisPanelQueryService {
    ProduceDataRes queryProduceData(String miningAreaId, String startDate, String endDate);

    /**
     * In this interface the first parameter is named miningAreaId, as in TotalAnalysisService.
     */
    List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String miningAreaId, Set<String> productLineIds, String startDate, String endDate);

    RunningDataRes queryRunningData(Set<String> miningAreaIds, String startTime, String endTime);

    /**
     * Takes only mining area ids and no time range.
     */
    BusinessDataRes queryBusinessData(Set<String> miningAreaIds);
}
