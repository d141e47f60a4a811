/*
 * Serves the task/job-object endpoints under /task_object. Each handler reads the tenantId header,
 * and the three write handlers also read userId. It passes them with the bound parameters or JSON
 * body to TaskObjectService and wraps the outcome in a success RestResultDTO. The controller keeps
 * no state besides the injected service and imposes no order between QR verification, form lookup,
 * submission, approval and transfer.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.TaskObjectDetailDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordApprovalDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordFormDataDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordTransferDTO;
import com.valdanix.jinyuan.patrol.dto.VerificationQcDTO;
import com.valdanix.jinyuan.patrol.service.TaskObjectService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 任务作业对象关联 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/task_object")
@Tag(name = "任务作业对象关联")
public class TaskObjectController {

    /**
     * Backs every endpoint in this controller; it is the only field.
     */
    @Resource
    private TaskObjectService taskObjectService;


    @Operation(summary = "验证二维码信息获取表单")
    @PostMapping("verification_qc")
    public RestResultDTO<TaskObjectDetailDTO> verificationQc(HttpServletRequest request, @RequestBody VerificationQcDTO req){
        // getHeader returns null when the tenantId header is absent, and that null reaches the
        // service unchanged.
        return RestResultDTO.newSuccess(taskObjectService.verificationQc(request.getHeader("tenantId"), req));
    }

    @Operation(summary = "根据任务id和作业对象id获取表单信息")
    @GetMapping("get_task_object_info")
    public RestResultDTO<TaskObjectDetailDTO> getTaskObjectInfo(HttpServletRequest request, @Parameter(description = "任务id") Long taskRecordId, @Parameter(description = "作业对象id") Long jobObjectId){
        // Both ids are unannotated simple types, so Spring binds them from same-named query
        // parameters and leaves them null when omitted; for example ?taskRecordId=5 yields
        // jobObjectId = null.
        return RestResultDTO.newSuccess(taskObjectService.getTaskObjectInfo(request.getHeader("tenantId"),taskRecordId,jobObjectId));
    }

    @Operation(summary = "根据维养记录id获取详情")
    @GetMapping("get_task_object_info_by_record_id")
    public RestResultDTO<TaskObjectDetailDTO> getTaskObjectInfoByRecordId(HttpServletRequest request,@Parameter(description = "任务id") Long taskRecordId){
        return RestResultDTO.newSuccess(taskObjectService.getTaskObjectInfoByRecordId(request.getHeader("tenantId"),taskRecordId));
    }
    @Operation(summary = "表单提交")
    @PostMapping("put_form_data")
    public RestResultDTO<Boolean> putFormData(HttpServletRequest request, @RequestBody TaskRecordFormDataDTO req){
        String userId = request.getHeader("userId");
        String tenantId = request.getHeader("tenantId");
        // The service takes tenantId before userId, the reverse of the order the headers are read
        // in.
        return RestResultDTO.newSuccess(taskObjectService.putFormData(tenantId,userId,req));
    }

    @Operation(summary = "审批")
    @PostMapping("approval")
    public RestResultDTO<Boolean> approval(HttpServletRequest request, @Valid @RequestBody TaskRecordApprovalDTO req) {
        String userId = request.getHeader("userId");
        String tenantId = request.getHeader("tenantId");
        // Whatever the service produces is not used, so this success body is reached only when
        // approval returns without throwing and carries no data.
        taskObjectService.approval(tenantId, userId, req);
        return RestResultDTO.newSuccess();
    }

    @Operation(summary = "转批")
    @PostMapping("transfer")
    public RestResultDTO<Boolean> transfer(HttpServletRequest request, @Valid @RequestBody TaskRecordTransferDTO req) {
        String userId = request.getHeader("userId");
        String tenantId = request.getHeader("tenantId");
        // As with approval, success is returned only after transfer completes without an
        // exception.
        taskObjectService.transfer(tenantId, userId, req);
        return RestResultDTO.newSuccess();
    }
}
