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
     * @param miningAreaId
     * @param startDate
     * @param endDate
     * @return
     */
    ProduceDataRes queryProduceData(String miningAreaId, String startDate, String endDate);

    /**
     * 出水分析
     * @param productLineIds
     * @param factorType
     * @return
     */
    List<OutWaterDataAnalysisRes> queryOutWaterAnalysis(Set<String> productLineIds, Integer factorType);

    /**
     * 按机组查询产品线分析
     * @param miningAreaId
     * @param productLineIds
     * @param startTime
     * @param endTime
     * @return
     */
    List<OutWaterDataAnalysisRes> queryProduceLineAnalysis(String miningAreaId, Set<String> productLineIds, String startTime, String endTime);

}
