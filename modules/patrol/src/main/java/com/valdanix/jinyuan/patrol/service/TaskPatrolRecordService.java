package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.jinyuan.patrol.domain.TaskPatrolRecord;
import com.valdanix.jinyuan.patrol.dto.GpsDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskPatrolRecordDetailDTO;

import jakarta.validation.constraints.NotNull;

import java.util.List;

/**
 * <p>
 * 任务巡检 服务类
 * </p>
 *
 */
public interface TaskPatrolRecordService extends IService<TaskPatrolRecord> {

    /**
     * Position, formSrc and address are taken at start; the tenantId must be present.
     */
    TaskPatrolRecordDetailDTO start(@NotNull(message = "请先登录") String tenantId, Long taskId, Long jobObjectId,Double startLon,Double startLat,Integer formSrc,String address);

    /**
     * Closes the record with the end position and address.
     */
    TaskPatrolRecordDetailDTO end(Long id,Double endLon,Double endLat,String address);

    /**
     * Adds one GPS point to a patrol record.
     */
    Boolean addLocation(GpsDataDTO dto);

    /**
     * Returns the GPS points stored for one record.
     */
    List<GpsDataDTO> getGps(Long recordId);

    /**
     * Uses only the user's details to return their patrol record.
     */
    TaskPatrolRecordDetailDTO verificationRecord(UserStaffDetailDTO user);
}
