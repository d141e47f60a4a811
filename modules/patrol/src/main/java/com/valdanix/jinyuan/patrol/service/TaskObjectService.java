package com.valdanix.jinyuan.patrol.service;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valdanix.jinyuan.patrol.domain.TaskObject;
import com.valdanix.jinyuan.patrol.dto.TaskObjectDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordApprovalDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordTransferDTO;
import com.valdanix.jinyuan.patrol.dto.VerificationQcDTO;

import jakarta.validation.constraints.NotNull;

/**
 * <p>
 * 任务配置与巡检对象关联 服务类
 * </p>
 *
 */
public interface TaskObjectService extends IService<TaskObject> {

    /**
     * Checks a scanned QR code and returns the matching task object detail.
     */
    TaskObjectDetailDTO verificationQc(@NotNull(message = "请先登录") String tenantId, VerificationQcDTO dto);

    /**
     * Looks up by task record id plus job object id; the next method looks up by record id.
     */
    TaskObjectDetailDTO getTaskObjectInfo(@NotNull(message = "请先登录") String tenantId, Long taskRecordId, Long jobObjectId);

    TaskObjectDetailDTO getTaskObjectInfoByRecordId(@NotNull(message = "请先登录") String tenantId, Long taskRecordId);

    /**
     * userId is the submitting user's id, passed as a String.
     */
    Boolean putFormData(@NotNull(message = "请先登录") String tenantId, String userId, TaskRecordFormDataDTO dto);

    /**
     * 任务对象审批
     * @param userId 用户ID
     * @param bo 审批参数
     */
    void approval(String tenantId,String userId, TaskRecordApprovalDTO bo);

    /**
     * 转单
     * @param userId  用户id
     * @param dto   转单参数
     */
    void transfer(String tenantId, String userId, TaskRecordTransferDTO dto);
}
