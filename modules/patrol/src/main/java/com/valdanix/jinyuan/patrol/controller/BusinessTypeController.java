/*
 * Exposes REST endpoints under /business_type that delegate each request to BusinessTypeService
 * and wrap the outcome in a RestResultDTO. Save and list read the tenantId request header and pass
 * it through, while delete and the map lookup take no tenant.
 */
package com.valdanix.jinyuan.patrol.controller;

import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.patrol.dto.BusinessTypeInfoDTO;
import com.valdanix.jinyuan.patrol.service.BusinessTypeService;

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

@RestController
@RequestMapping("/business_type")
@Tag(name = "业务类型")
public class BusinessTypeController {

    @Autowired
    private BusinessTypeService businessTypeService;

    @Operation(summary = "新增修改")
    @PostMapping("save_or_update")
    public RestResultDTO saveOrUpdate(HttpServletRequest request, @Parameter(description = "业务类型信息") @RequestBody BusinessTypeInfoDTO req) {
        // A false return yields a fail result rather than an exception, so callers must check the
        // result status; a missing tenantId header passes null.
        if(businessTypeService.saveOrUpdateData(request.getHeader("tenantId"), req)){
            return RestResultDTO.newSuccess("新增修改成功");
        }else{
            return RestResultDTO.newFail("新增修改失败");
        }
    }

    @Operation(summary = "业务类型列表")
    @GetMapping("list")
    public RestResultDTO<List<BusinessTypeInfoDTO>> list(HttpServletRequest request, @Parameter(description = "业务类型信息") Long parentId) {
        return RestResultDTO.newSuccess(businessTypeService.getList(request.getHeader("tenantId"), parentId));
    }

    @Operation(summary = "业务类型删除")
    @PostMapping("delete")
    public RestResultDTO delete(@Parameter(description = "业务类型id") @RequestBody Long id) {
        if(businessTypeService.deleteData(id)){
            return RestResultDTO.newSuccess("删除成功");
        }else{
            return RestResultDTO.newFail("删除失败");
        }
    }

    @Operation(summary = "业务类型Map")
    @GetMapping("/get_map")
    public RestResultDTO getTypeMap() {
        return RestResultDTO.newSuccess(businessTypeService.getTypeMap());
    }

}
