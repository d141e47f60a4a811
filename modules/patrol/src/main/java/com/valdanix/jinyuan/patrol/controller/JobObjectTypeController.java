/*
 * Exposes HTTP endpoints for job object types (a tree view, a paged listing, save-or-update and
 * delete), each delegating to JobObjectTypeService. The tree, save and page endpoints pass the
 * "tenantId" header to the service as their first argument, while delete uses only the id. Boolean
 * results from the service become a success or failure message inside RestResultDTO.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeInfoDTO;
import com.valdanix.jinyuan.patrol.dto.JobObjectTypeTreeDTO;
import com.valdanix.jinyuan.patrol.service.JobObjectTypeService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@RequestMapping("/job_object_type")
@Tag(name = "作业对象类型")
public class JobObjectTypeController {

    @Autowired
    private JobObjectTypeService jobObjectTypeService;

    @Operation(summary = "获取作业对象类型树")
    @GetMapping("tree")
    public RestResultDTO<List<JobObjectTypeTreeDTO>> getTree(HttpServletRequest request) {
        // Returns the tenant's whole tree in one response, with no paging; a missing tenantId
        // header is passed on as null.
        return RestResultDTO.newSuccess(jobObjectTypeService.getTree(request.getHeader("tenantId")));
    }

    @Operation(summary = "新增或修改")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(HttpServletRequest request,
                                      @Parameter(description = "作业对象类型属性") @RequestBody JobObjectTypeDTO req) {
        // One body serves both create and update, and the service chooses between them; false
        // yields a failure result, not an HTTP error.
        if (jobObjectTypeService.saveOrUpdateData(request.getHeader("tenantId"), req)) {
            return RestResultDTO.newSuccess("新增或修改成功");
        } else {
            return RestResultDTO.newFail("新增或修改失败");
        }
    }

    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResultDTO delete(
            @Parameter(description = "作业对象类型id") @RequestBody Long id) {

        if (jobObjectTypeService.delete(id)) {
            return RestResultDTO.newSuccess("删除成功");
        } else {
            return RestResultDTO.newFail("删除失败");
        }
    }

    @Operation(summary = "作业对象类型分页")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<JobObjectTypeInfoDTO>> page(HttpServletRequest request, @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                                  @Parameter(description = "作业对象类型id") Long id,
                                                                  @Parameter(description = "关键词", required = false) String keyWord) {
        // id and keyWord are optional query parameters that arrive as null when omitted; the
        // service does any filtering with them.
        return RestResultDTO.newSuccess(jobObjectTypeService.getPage(request.getHeader("tenantId"), pageable, id, keyWord));
    }

}
