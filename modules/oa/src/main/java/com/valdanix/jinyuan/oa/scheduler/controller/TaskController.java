/*
 * Exposes a GET endpoint under /task that runs the UMS address-book sync on demand, the same
 * method PublicAddressBookTask also runs on its nightly schedule.
 */
package com.valdanix.jinyuan.oa.scheduler.controller;

import com.valdanix.jinyuan.oa.scheduler.task.PublicAddressBookTask;
import com.valdanix.jinyuan.oa.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/task")
@Tag(name = "任务")
public class TaskController {

    @Resource
    private PublicAddressBookTask publicAddressBookTask;

    @GetMapping("/doPublicAddressBookTask")
    @Operation(summary = "执行任务")
    public RestResponse doPublicAddressBookTask() {
        // Runs in the request thread, so the success response is returned only after the whole
        // sync finishes, and any exception from the sync propagates instead.
        publicAddressBookTask.syncFromUms();
        return RestResponse.newSuccess();
    }
}
