/*
 * Accepts task submissions under /flowHandleTask. It passes the request and the userId header to
 * FlowHandleTaskService. It publishes an EvenHandleEventDTO with the flow run id and the user only
 * when the service returns true.
 */
package com.valdanix.jinyuan.flow.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.flow.dto.event.EvenHandleEventDTO;
import com.valdanix.jinyuan.flow.dto.request.FlowOperationDTO;
import com.valdanix.jinyuan.flow.service.FlowHandleTaskService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 流程任务 控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/flowHandleTask")
@Tag(name = "任务办理")
public class FlowHandleTaskController {

    @Autowired
    private FlowHandleTaskService flowHandleTaskService;

    /**
     * Used only to announce a successful submission.
     */
    @Autowired
    ApplicationEventPublisher applicationEventPublisher;

    @Operation(summary = "提交")
    @PostMapping("put_data")
    public RestResultDTO<String> putData(@RequestBody FlowOperationDTO req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        // Only the user header is passed, and no tenant is read. A false return skips the event
        // and yields the failure result.
        if (flowHandleTaskService.putData(req, userId)) {
            applicationEventPublisher.publishEvent(new EvenHandleEventDTO(req.getFlowRunId(), userId));
            return RestResultDTO.newSuccess("操作成功");
        } else {
            return RestResultDTO.newFail("操作失败");
        }

    }

}
