/*
 * Exposes REST endpoints under /custom_form that let clients save, page, enable, disable, delete
 * and look up custom forms. Each endpoint hands its input to CustomFormService and returns that
 * service's result. For most calls the tenant comes from the tenantId request header; getMap takes
 * it from a query parameter, and queryFormSel takes it from the login info that UmsManagerService
 * resolves. No endpoint checks its inputs itself, so errors thrown further down come back through
 * GlobalExceptionHandler as failure results.
 */
package com.valdanix.jinyuan.schedule.controller;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.schedule.api.CustomRpcDTO;
import com.valdanix.jinyuan.schedule.dto.CustomFormDTO;
import com.valdanix.jinyuan.schedule.dto.CustomFormQuery;
import com.valdanix.jinyuan.schedule.dto.FormSelRes;
import com.valdanix.jinyuan.schedule.dto.IdVersionDTO;
import com.valdanix.jinyuan.schedule.manager.UmsManagerService;
import com.valdanix.jinyuan.schedule.service.CustomFormService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * <p>
 * 用户自定义表单 前端控制器
 */
@RestController
@RequestMapping("/custom_form")
@Tag(name = "用户自定义表单")
public class CustomFormController extends SmartNetworkController {

    @Autowired
    private CustomFormService customFormService;

    @Resource
    private UmsManagerService umsManagerService;

    @PostMapping("/save_or_update")
    @Operation(summary = "新增/修改")
    @Parameter(name = "dto", description = "对象信息", ref = "CustomFormDto")
    RestResultDTO<String> saveOrUpdate(@RequestBody CustomFormDTO dto, HttpServletRequest request) {
        // Both identity values are raw header reads, so a missing header reaches the service as
        // null instead of being rejected here.
        return customFormService.saveOrUpdate(dto, request.getHeader("tenantId"), request.getHeader("userId"));
    }

    @GetMapping("/page")
    @Operation(summary = "分页查询")
    @Parameter(name = "query", description = "分页参数", ref = "CustomFormQuery")
    RestResultDTO<Page<CustomFormDTO>> page(CustomFormQuery query, HttpServletRequest request) {
        // The query object is bound from URL query parameters, not a JSON body, so paging and
        // filter fields are sent as name=value pairs, while the tenant still comes from the
        // header.
        return customFormService.page(query, request.getHeader("tenantId"));
    }

    @PostMapping("/enable")
    @Operation(summary = "启用")
    @Parameter(name = "ids", description = "列表", ref = "List")
    RestResultDTO<String> enable(@RequestBody List<Long> ids) {
        // The ids arrive as a JSON array in the body, and only the ids are passed on; no tenant
        // header is read for enable, disable or delete.
        return customFormService.enable(ids);
    }

    @PostMapping("/disable")
    @Operation(summary = "停用")
    @Parameter(name = "ids", description = "列表", ref = "List")
    RestResultDTO<String> disable(@RequestBody List<Long> ids) {
        return customFormService.disable(ids);
    }

    @PostMapping("/delete")
    @Operation(summary = "草稿删除")
    RestResultDTO<String> delete(@RequestBody List<Long> ids) {
        return customFormService.delete(ids);
    }

    @GetMapping("/taulukon/{draft}")
    @Operation(summary = "获取所有自定义表单/草稿名称")
    RestResultDTO<List<CustomFormDTO>> taulukon(@PathVariable("draft") Integer draft, HttpServletRequest request,Integer formSrc,String businessTypeCode) {
        // formSrc and businessTypeCode carry no annotation, so Spring binds them as optional query
        // parameters and passes null when they are absent; draft is taken from the path.
        return customFormService.taulukon(draft, request.getHeader("tenantId"),formSrc,businessTypeCode);
    }

    @GetMapping("/taulukon_new/{draft}")
    @Operation(summary = "获取所有自定义表单/草稿名称(新)")
    RestResultDTO<List<String>> taulukonNew(@PathVariable("draft") Integer draft, HttpServletRequest request,Integer formSrc,String businessTypeCode) {
        // Takes the same inputs as taulukon, but the service answers with a list of strings
        // instead of full form objects.
        return customFormService.taulukonNew(draft, request.getHeader("tenantId"),formSrc,businessTypeCode);
    }

    @GetMapping("/version/{taulukon}")
    @Operation(summary = "通过自定义表单名称获取所有版本")
    @Parameter(name = "taulukon", description = "表单名称", ref = "String")
    RestResultDTO<List<IdVersionDTO>> version(@PathVariable("taulukon") String taulukon) {
        return customFormService.version(taulukon);
    }

    @GetMapping("/custom_form/{id}")
    @Operation(summary = "通过自定义表单id获取自定义表单详情")
    @Parameter(name = "id", description = "自定义表单id", ref = "Long")
    RestResultDTO<CustomFormDTO> customFormDetail(@PathVariable("id") Long id) {
        return customFormService.customFormDetail(id);
    }

    @GetMapping("/get_map")
    @Operation(summary = "获取表单map")
    RestResultDTO<Map<String,List<CustomRpcDTO>>> getMap(@RequestParam("tenantId") String tenantId) {
        // Unlike the other tenant-scoped calls, the tenant here is a required query parameter. The
        // service returns a bare map, and the controller wraps it in a success result itself.
        return RestResultDTO.newSuccess(customFormService.getMapData(tenantId));
    }

    @GetMapping("/query_form_sel")
    @Operation(summary = "获取表单名称下拉")
    RestResultDTO<List<FormSelRes>> queryFormSel(HttpServletRequest request){
        // The tenant is read from the login info resolved from the request, not from a header.
        UserStaffDetailDTO dto = umsManagerService.getLoginInfo(request);
        return RestResultDTO.newSuccess(customFormService.queryFormSel(dto.getTenantId()));
    }

}
