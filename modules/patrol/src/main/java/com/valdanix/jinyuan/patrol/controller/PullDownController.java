/*
 * Serves dropdown options under /pull_down. The single job_object endpoint passes the tenantId
 * header and optional small-type and big-type ids to PullDownService. It wraps the returned
 * name-value list in a success result.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.NameValueDTO;
import com.valdanix.jinyuan.patrol.service.PullDownService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/pull_down")
@Tag(name = "下拉")
public class PullDownController {

    @Autowired
    private PullDownService pullDownService;

    /**
     * 获取作业对象
     */
    @Operation(summary = "作业对象下拉")
    @GetMapping("job_object")
    public RestResultDTO<List<NameValueDTO>> getJobBoject(HttpServletRequest request,
                                                          @Parameter(description = "作业对象小类id") Long smallTypeId,
                                                          @Parameter(description = "作业对象大类id") Long bigTypeId) {
        // Neither type id is checked or required here, so either or both may reach getJobObject as
        // null; the tenant id always comes first in the call.
        return RestResultDTO.newSuccess(pullDownService.getJobObject(request.getHeader("tenantId"), smallTypeId, bigTypeId));
    }
}
