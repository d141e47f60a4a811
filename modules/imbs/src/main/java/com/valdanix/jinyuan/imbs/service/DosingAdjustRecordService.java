package com.valdanix.jinyuan.imbs.service;

import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionControlResDTO;

import java.util.List;

/**
 * The minute checks return a boxed Boolean rather than boolean.
 */
public interface DosingAdjustRecordService {


    /**
     * The unit id is a String here, while listPredictionRecordByProcessingUnitId takes a Long.
     */
    List<DosingPredictionControlResDTO> latestPredictionRecord(String processingUnitId);

    /**
     * 判断指定分钟内是否产生调频数据
     * @param processingUnitId
     * @param timestamp
     * @param minute
     */
    Boolean isAdjustForMinute(String processingUnitId,Long timestamp,Integer minute);
    /**
     * 判断指定分钟内是否产生反馈调频数据
     * @param processingUnitId
     * @param timestamp
     * @param minute
     */
    Boolean isFeedbackAdjustForMinute(String processingUnitId,Long timestamp,Integer minute);
}
