package com.valdanix.jinyuan.data.service;

import com.valdanix.jinyuan.data.dto.response.totalanalysis.OutWaterDataAnalysisRes;
import com.valdanix.jinyuan.data.dto.response.totalanalysis.ProduceDataRes;

import java.util.List;
import java.util.Set;

/**
 * Overall analysis service. It is not an IService, and times are passed as Strings.
 */
public interface TotalAnalysisService {

    /**
     * 获取总体分析生产数据
     * @param startTime
     * @param endTime
     * @param regionCode
     * @return
     */
    ProduceDataRes queryProduceData(String startTime, String endTime, String regionCode);

    /**
     * 出水分析
     * @param stationTypeList
     * @param dataType
     * @return
     */
    List<OutWaterDataAnalysisRes> queryOutWaterAnalysis(Set<String> stationTypeList, Integer dataType);

    /**
     * 按机组查询产品线分析
     * @param regionCode
     * @param stationTypeList
     * @param startTime
     * @param endTime
     * @return
     */
    List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String regionCode, Set<String> stationTypeList, String startTime, String endTime);

}
