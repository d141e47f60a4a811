/*
 * Manages suppliers under /supplier through SupplierService. Save, update and list read the userId
 * header, while page and detail read the tenantId header. A null or empty header is rejected with
 * USER_EMPTY or TENANT_EMPTY before the service runs. Delete reads no header and takes only a set
 * of IDs in the body.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.SupplierPageReq;
import com.valdanix.jinyuan.medicament.dto.request.SupplierSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.SupplierDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.SupplierPageRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.service.SupplierService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;
import java.util.Set;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 供应商
 */
@RestController
@RequestMapping("/supplier")
@Validated
@Tag(name ="供应商")
public class SupplierController {

    @Resource
    private SupplierService supplierService;

    /**
     * Header names shared by every identity check in this controller.
     */
    private final static String TENANT_ID = "tenantId";
    private final static String USER_ID = "userId";

    @PostMapping("save")
    @Operation(summary = "新增")
    public RestResponse<Boolean> save(@RequestBody SupplierSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        // Spring's StringUtils.isEmpty(Object) is true for null or "", so a missing userId header
        // fails with USER_EMPTY.
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The raw userId header string is passed through, and the service resolves what it refers
        // to.
        return RestResponse.newSuccess(supplierService.save(req, userId));
    }

    /**
     * Uses the same request type as save; the same userId check runs before the service call.
     */
    @PostMapping("update")
    @Operation(summary = "修改")
    public RestResponse<Boolean> update(@RequestBody SupplierSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(supplierService.update(req, userId));
    }

    /**
     * Expects a JSON array of IDs; binding it to a Set collapses duplicates, so [3,3,5] reaches
     * the service as {3,5}.
     */
    @PostMapping("delete")
    @Operation(summary = "删除")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(supplierService.delete(ids));
    }

    @GetMapping("page")
    @Operation(summary = "分页查询")
    public RestResponse<DataStoreDTO<SupplierPageRes>> page(@ParameterObject
                                          @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                          HttpServletRequest request,
                                          @ParameterObject SupplierPageReq req) {
        // The page query is scoped by the tenant header, not by the user.
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(supplierService.page(pageable, req, tenantId));
    }

    /**
     * Unlike page, the full list is keyed by the userId header.
     */
    @GetMapping("list")
    @Operation(summary = "查询列表")
    public RestResponse<List<SupplierPageRes>> list(HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(supplierService.list(userId));
    }

    @GetMapping("detail")
    @Operation(summary = "详情")
    public RestResponse<SupplierDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id,
                                                  HttpServletRequest request) {
        // The tenant id goes to the service with the supplier id.
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(supplierService.detail(id, tenantId));
    }
}
