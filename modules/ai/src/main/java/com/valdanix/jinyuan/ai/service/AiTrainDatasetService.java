/*
 * Declares training-dataset operations on MyBatis-Plus IService for AiTrainDataset: import and
 * sign through their own request types, single and batch delete, detail by id, and a page bounded
 * by start and end times. Writes report a Boolean, and reads yield AiTrainDatasetDTO.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiTrainDataset;
import com.valdanix.jinyuan.ai.dto.AiTrainDatasetDTO;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiTrainDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;

import java.time.LocalDateTime;

import org.springframework.data.domain.Pageable;

/**
 * The same six methods appear in AiIdentifyDatasetService, differing only in entity, DTO and
 * request types.
 */
public interface AiTrainDatasetService extends IService<AiTrainDataset> {
    Boolean importData(AiTrainDatasetImportRequest request);
    Boolean signData(AiTrainDatasetSignRequest request);
    Boolean delete(Long id);
    Boolean batchDelete(BatchDeleteRequest request);
    AiTrainDatasetDTO detail( Long id );
    /**
     * signState, when given, filters the rows by sign state; the time bounds filter the results.
     */
    DataStoreDTO<AiTrainDatasetDTO> page(Pageable pageable, LocalDateTime startTime, LocalDateTime endTime, Boolean signState);
}
