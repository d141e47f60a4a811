/*
 * Exposes HTTP endpoints that list, save and delete job object form associations, each delegating
 * to JobObjectFormService and wrapping the result in RestResultDTO. List and save pass the
 * "tenantId" request header to the service first, while delete passes only the ids. A boolean
 * result from the service becomes a success or failure message.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectFormInfoDTO;
import com.valdanix.jinyuan.patrol.service.JobObjectFormService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/job_object_form")
@Tag(name = "作业对象表单关联表")
public class JobObjectFormController {

    @Autowired
    private JobObjectFormService jobObjectFormService;

    /**
     * 查询列表
     */
    @Operation(summary = "作业对象表单关联列表")
    @GetMapping("list")
    public RestResultDTO<List<JobObjectFormInfoDTO>> list(HttpServletRequest request,
                                                          @Parameter(description = "作业表单id") Long jobObjectId) {
        // jobObjectId is bound from a query parameter, so it is null when omitted; a missing
        // tenantId header also reaches the service as null.
        return RestResultDTO.newSuccess(jobObjectFormService.getList(request.getHeader("tenantId"), jobObjectId));
    }

    /**
     * 新增或修改
     */
    @Operation(summary = "作业对象表单关联新增修改")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(HttpServletRequest request,
                                      @Parameter(description = "作业对象表单关联信息") @RequestBody JobObjectFormInfoDTO req) {
        // A false return gives a failure result carrying the message, not an HTTP error status.
        if (jobObjectFormService.saveOrUpdateData(request.getHeader("tenantId"), req)) {
            return RestResultDTO.newSuccess("新增或修改成功");
        } else {
            return RestResultDTO.newFail("新增或修改失败");
        }
    }

    @Operation(summary = "作业对象表单关联删除")
    @PostMapping("delete")
    public RestResultDTO delete(
            @Parameter(description = "作业对象表单ids") @RequestBody List<Long> ids) {

        // Expects a JSON array of ids, such as [3, 7], and removeByIds alone decides the message.
        if (jobObjectFormService.removeByIds(ids)) {
            return RestResultDTO.newSuccess("删除成功");
        } else {
            return RestResultDTO.newFail("删除失败");
        }
    }
}
