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
    TaskObjectDetailDTO verificationQc(@NotNull(message = "请先登录") String token, VerificationQcDTO dto);

    /**
     * Looks up by task id plus task object id; the next method looks up by record id.
     */
    TaskObjectDetailDTO getTaskObjectInfo(@NotNull(message = "请先登录") String token, Long taskId, Long taskObjectId);

    TaskObjectDetailDTO getTaskObjectInfoByRecordId(@NotNull(message = "请先登录") String token, Long id);

    /**
     * taskObjectId is passed as a String here, though it is a Long in getTaskObjectInfo.
     */
    Boolean putFormData(@NotNull(message = "请先登录") String token, String taskObjectId, TaskRecordFormDataDTO dto);

    /**
     * 任务对象审批
     * @param taskObjectId 任务对象ID
     * @param bo 审批参数
     */
    void approval(String token,String taskObjectId, TaskRecordApprovalDTO bo);

    /**
     * 转单
     * @param taskObjectId  任务对象id
     * @param dto   转单参数
     */
    void transfer(String token, String taskObjectId, TaskRecordTransferDTO dto);
}
