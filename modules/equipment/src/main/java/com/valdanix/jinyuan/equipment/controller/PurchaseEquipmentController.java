/*
 * Exposes the equipment purchase workflow over HTTP: four list views, creation, resubmission,
 * inspection, detail, a process diagram and a pending count. Most endpoints first resolve the
 * caller through getLoginInfo, which reads the userId and tenantId headers and loads the staff
 * record, and then pass that record to the purchase service. detail and processDiagram check only
 * the tenant header. A missing header or an unknown user ends the request with a UnifiedException
 * before the purchase service is called.
 */
package com.valdanix.jinyuan.equipment.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentEditReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentInspectReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentPageReq;
import com.valdanix.jinyuan.equipment.dto.request.PurchaseEquipmentSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentPage;
import com.valdanix.jinyuan.equipment.dto.response.PurchaseEquipmentProcessRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.PurchaseEquipmentService;
import com.valdanix.jinyuan.equipment.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/purchaseEquipment")
@Tag(name = "设备采购管理")
public class PurchaseEquipmentController {
    /**
     * Used only by getLoginInfo to turn the tenant and user headers into a staff record.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private PurchaseEquipmentService purchaseEquipmentService;


    /**
     * Each of the four page endpoints sorts by purchaseDate descending when the client sends no
     * sort parameter, and each validates its filter. They differ only in which service query
     * receives the caller's record.
     */
    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<PurchaseEquipmentPage>> pageAll(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable
            , @ParameterObject @Validated PurchaseEquipmentPageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.pageAll(pageable, req, userInfo));
    }

    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<PurchaseEquipmentPage>> pagePending(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable
            , @ParameterObject @Validated PurchaseEquipmentPageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.pagePending(pageable, req, userInfo));
    }

    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<PurchaseEquipmentPage>> pageHandled(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable
            , @ParameterObject @Validated PurchaseEquipmentPageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.pageHandled(pageable, req, userInfo));
    }

    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<PurchaseEquipmentPage>> pageMine(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable
            , @ParameterObject @Validated PurchaseEquipmentPageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.pageMine(pageable, req, userInfo));
    }

    /**
     * Creation, resubmission and inspection all validate the body during argument binding, before
     * the caller is resolved, so a malformed body is rejected without any user lookup.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated PurchaseEquipmentSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.save(req, userInfo));
    }

    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated PurchaseEquipmentEditReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.update(req, userInfo));
    }

    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseEquipmentInspectReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.inspect(req, userInfo));
    }

    /**
     * Needs only the tenantId header, because the user header is neither checked nor used. The
     * record is fetched by id within that tenant.
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<PurchaseEquipmentDetailRes> detail(@Schema(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        // StringUtils.isEmpty is true for a missing header (null) and for an empty one, and both
        // cases raise TENANT_EMPTY.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(purchaseEquipmentService.detail(id, request.getHeader("tenantId")));
    }

    /**
     * Uses the same tenant-only check as detail and returns the service's list of process steps
     * for the record.
     */
    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseEquipmentProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id, HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(purchaseEquipmentService.processDiagram(id, request.getHeader("tenantId")));
    }

    /**
     * Resolves the caller the same way as the list endpoints and returns the service's count for
     * that staff record.
     */
    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = this.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseEquipmentService.countPending(userInfo));
    }

    /**
     * 登录信息
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
        // userId is checked before tenantId, so a request missing both fails with USER_EMPTY, not
        // TENANT_EMPTY.
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // Both headers are known to be non-empty at this point. The lookup takes the tenant first
        // and the user second.
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        // A user id the lookup cannot resolve gives the same USER_EMPTY error as a missing header,
        // so the client cannot tell the two cases apart.
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }


}
