/*
 * Exposes one POST endpoint that validates a rerun request and hands its days and types to
 * BackJobService, replying with an empty success once that call returns.
 */
package com.valdanix.jinyuan.data.controller;

import com.valdanix.jinyuan.data.api.BackJobRerunReq;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.service.BackJobService;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.validation.Valid;

import lombok.AllArgsConstructor;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "后台任务")
@RestController
@RequestMapping("/back_job")
@AllArgsConstructor
public class BackJobController {

    final BackJobService backJobService;

    @PostMapping("/rerun")
    public RestResponse<Void> rerun(
            @RequestBody @Valid BackJobRerunReq req
    ) {
        // Because of @Valid, a body that fails its constraints is rejected before this line, so
        // the service is never called with it.
        backJobService.rerun(req.getDays(), req.getTypes());

        return RestResponse.newSuccess();
    }
}
