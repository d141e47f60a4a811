package com.valdanix.jinyuan.imbs.service;

import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionControlResDTO;

import java.util.List;

/**
 * The minute checks return a boxed Boolean rather than boolean.
 */
public interface DosingAdjustRecordService {


    /**
     * The product line id is a String here, while listPredictionRecordByProcessingUnitId takes a Long unit id.
     */
    List<DosingPredictionControlResDTO> latestPredictionRecord(String productLineId);

    /**
     * 判断指定分钟内是否产生调频数据
     * @param productLineId
     * @param waterUnitId
     * @param minute
     */
    Boolean isAdjustForMinute(String productLineId,Long waterUnitId,Integer minute);
    /**
     * 判断指定分钟内是否产生反馈调频数据
     * @param productLineId
     * @param waterUnitId
     * @param minute
     */
    Boolean isFeedbackAdjustForMinute(String productLineId,Long waterUnitId,Integer minute);
}
