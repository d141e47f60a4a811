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
    ProduceDataRes queryProduceData(String startTime, String endTime, String regionCode);

    /**
     * In this interface the first parameter is named type, while TotalAnalysisService passes
     * regionCode in the same position.
     */
    List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String type, Set<String> stationTypeList, String startTime, String endTime);

    RunningDataRes queryRunningData(Set<String> stationTypeList, String startTime, String endTime);

    /**
     * Takes only station types and no time range.
     */
    BusinessDataRes queryBusinessData(Set<String> stationTypeList);
}
