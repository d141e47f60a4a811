/*
 * Accepts inspection-record pushes at /task_record_ar/push. It validates the JSON body and stores
 * it through ArTaskService, and it returns no data of its own.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.TaskRecordPushReq;
import com.valdanix.jinyuan.patrol.service.ar.ArTaskService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task_record_ar")
@Tag(name = "巡检记录推送")
public class TaskRecordArController {

    @Resource
    private ArTaskService arTaskService;

    @Operation(summary = "巡检记录推送")
    @PostMapping("push")
    public RestResultDTO<Boolean> push(@Validated @RequestBody TaskRecordPushReq req){
        // The service result is not used; the success response is reached only when saving returns
        // without throwing.
        arTaskService.saveArPushReq(req);
        return RestResultDTO.newSuccess();
    }

}
