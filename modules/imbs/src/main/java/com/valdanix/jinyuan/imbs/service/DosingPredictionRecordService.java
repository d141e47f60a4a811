package com.valdanix.jinyuan.imbs.service;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.imbs.domain.DosingPredictionRecord;
import com.valdanix.jinyuan.imbs.dto.request.DosingPredictionRecordSearchReq;
import com.valdanix.jinyuan.imbs.dto.response.DosingPredictionRecordResDTO;

import java.util.List;

import org.springframework.data.domain.Pageable;

public interface DosingPredictionRecordService {
    /**
     * Pages with Spring's Pageable and wraps the result in DataStoreDTO.
     */
    DataStoreDTO<DosingPredictionRecordResDTO> pageData(DosingPredictionRecordSearchReq searchReq, Pageable pageable);

    List<DosingPredictionRecordResDTO> latestPredictionRecord(String productLineId);

    /**
     * Takes the unit id as a Long, unlike latestPredictionRecord's String product line id. The start and end
     * bounds are passed as Strings, so callers must match the expected time format.
     */
    List<DosingPredictionRecord> listPredictionRecordByProcessingUnitId(Long processingUnitId, String startTime,String endTime);




}
