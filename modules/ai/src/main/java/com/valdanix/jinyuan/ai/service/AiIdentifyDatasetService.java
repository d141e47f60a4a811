/*
 * Declares identification-dataset operations on MyBatis-Plus IService for AiIdentifyDataset:
 * importing and signing through their own request types, single and batch delete, detail by id,
 * and a page bounded by start and end times. Writes report a Boolean, and reads return
 * AiIdentifyDatasetDTO instead of the entity.
 */
package com.valdanix.jinyuan.ai.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.ai.domain.AiIdentifyDataset;
import com.valdanix.jinyuan.ai.dto.AiIdentifyDatasetDTO;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetImportRequest;
import com.valdanix.jinyuan.ai.request.AiIdentifyDatasetSignRequest;
import com.valdanix.jinyuan.ai.request.BatchDeleteRequest;

import java.time.LocalDateTime;

import org.springframework.data.domain.Pageable;

/**
 * Its methods mirror AiTrainDatasetService one for one, differing only in entity, DTO and request
 * types.
 */
public interface AiIdentifyDatasetService extends IService<AiIdentifyDataset> {
    Boolean importData(AiIdentifyDatasetImportRequest request);
    Boolean signData(AiIdentifyDatasetSignRequest request);
    Boolean delete(Long id);
    Boolean batchDelete(BatchDeleteRequest request);
    AiIdentifyDatasetDTO detail( Long id );
    /**
     * signState, when given, filters the rows by sign state; the time bounds filter the results.
     */
    DataStoreDTO<AiIdentifyDatasetDTO> page(Pageable pageable, LocalDateTime startTime, LocalDateTime endTime, Boolean signState);
}
