/*
 * Exposes two endpoints that link task configurations to forms, each passing straight to
 * TaskConfigObjectService and wrapping its result. A GET lists the tasks tied to a form id and
 * object id, and a POST updates the form bound to a task.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.TaskFormReq;
import com.valdanix.jinyuan.patrol.dto.response.TaskSelDTO;
import com.valdanix.jinyuan.patrol.service.TaskConfigObjectService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 任务配置作业对象关联表 前端控制器
 * </p>
 */
@RestController
@RequestMapping("/task_config_object")
@Tag(name = "任务配置作业对象关联表")
public class TaskConfigObjectController {

    @Resource
    private TaskConfigObjectService taskConfigObjectService;

    @Operation(summary = "根据表单ID查询关联的任务")
    @GetMapping(value = "get_task_by_form_id")
    public RestResultDTO<List<TaskSelDTO>> getTaskByFormId(@RequestParam("formId") String formId, @RequestParam("objectId") String objectId) {
        return RestResultDTO.newSuccess(this.taskConfigObjectService.getTaskByFormId(formId,objectId));
    }

    @Operation(summary = "更新任务绑定的表单")
    @PostMapping(value = "upd_task_form")
    public RestResultDTO<Boolean> updTaskForm(@RequestBody @Validated TaskFormReq req) {
        return RestResultDTO.newSuccess(this.taskConfigObjectService.updTaskForm(req));
    }

}
