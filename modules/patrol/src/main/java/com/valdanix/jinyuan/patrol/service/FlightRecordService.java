package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.patrol.domain.FlightRecord;
import com.valdanix.jinyuan.patrol.dto.FlightRecordDetailDTO;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSaveRequest;
import com.valdanix.jinyuan.patrol.dto.request.FlightRecordSearchRequest;

import java.util.List;

import org.springframework.data.domain.Pageable;

/**
 * <p>
 * 飞行记录 服务类
 * </p>
 *
 */
public interface FlightRecordService extends IService<FlightRecord> {

    /**
     * Deletes every id in the list as one batch and reports the result as a Boolean.
     */
    Boolean deleteBatch(List<Long> ids);

    /**
     * Returns the id of the saved flight record.
     */
    Long save(FlightRecordSaveRequest request);

    FlightRecordDetailDTO detail(Long id, String tenantId);

    /**
     * Paged search wrapped in DataStoreDTO; the tenantId is passed in to fill the detail fields.
     */
    DataStoreDTO<FlightRecordDetailDTO> page(Pageable pageable, FlightRecordSearchRequest request, String tenantId);
}
