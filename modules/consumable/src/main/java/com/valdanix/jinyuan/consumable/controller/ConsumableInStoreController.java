/*
 * Serves the in-store side of the consumable workflow under /consumable_in_store: four paged views
 * (all, pending, handled, started by me), creating a record, resubmitting a returned one,
 * reviewing, viewing detail and the process diagram, a pending-count badge and a daily total. Most
 * handlers first turn the HTTP request into the logged-in staff member through UmsManagerService,
 * then hand that identity and the bound request to ConsumableInStoreService. Detail and process
 * diagram skip the login lookup and require a non-empty tenantId header instead. Every result is
 * wrapped by RestResponse.newSuccess.
 */
package com.valdanix.jinyuan.consumable.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockEditReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableInStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.service.ConsumableInStoreService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.util.List;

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

/**
 * 耗材入库
 *
 */
@RestController
@RequestMapping("/consumable_in_store")
@Tag(name = "耗材入库管理")
public class ConsumableInStoreController {

    /**
     * Resolves the caller's staff record from the request; used by every handler except detail,
     * processDiagram and queryInStockDayTotal.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private ConsumableInStoreService consumableInStoreService;
    /**
     * Used here only for the pending badge count, which is shared with the out-store flow.
     */
    @Resource
    private PurchaseConsumableService purchaseConsumableService;

    /**
     * When the client sends no sort, Spring fills the Pageable with purchaseDate descending; the
     * filters in req and the caller's identity go to pageAll unchanged.
     */
    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<ConsumableInStorePage>> page(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                  @ParameterObject ConsumableInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.pageAll(pageable, req, userInfo));
    }

    /**
     * Same signature and default sort as page_all; the only difference is which service method
     * builds the page.
     */
    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<ConsumableInStorePage>> pagePending(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                         @ParameterObject ConsumableInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.pagePending(pageable, req, userInfo));
    }

    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<ConsumableInStorePage>> pageHandled(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                         @ParameterObject ConsumableInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.pageHandled(pageable, req, userInfo));
    }


    /**
     * Identity is passed so the service can pick records tied to this caller; the controller
     * applies no filter of its own.
     */
    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<ConsumableInStorePage>> pageMine(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                           @ParameterObject ConsumableInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.pageMine(pageable, req, userInfo));
    }

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated ConsumableInStockSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.save(req, userInfo));
    }

    /**
     * Resubmission takes its own edit request type, unlike the out-store controller, which reuses
     * its save request for updates.
     */
    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated ConsumableInStockEditReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.update(req, userInfo));
    }

    /**
     * The review request type is the same one the out-store controller uses for its review step.
     */
    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseConsumableInspectReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableInStoreService.inspect(req, userInfo));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<ConsumableInStoreDetailRes> detail(@Schema(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        // StringUtils.isEmpty is true for both a missing header (null) and an empty one, so either
        // case fails with TENANT_EMPTY before any lookup.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        // The tenant id is taken from the header, not from the login record, and is passed with
        // the id to the service.
        return RestResponse.newSuccess(consumableInStoreService.detail(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseConsumableProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id, HttpServletRequest request) {
        // Same tenant guard as detail; the diagram is loaded per id and tenant.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(consumableInStoreService.processDiagram(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The literal "instore" selects which flow the shared service counts; the out-store
        // controller passes "outstore".
        return RestResponse.newSuccess(purchaseConsumableService.countPending(userInfo, "instore"));
    }

    @Operation(summary = "内部接口-查询某日的耗材入库统计情况")
    @GetMapping("query_in_stock_day_total")
    public RestResponse<List<ConsumableOutStockTotalRes>> queryInStockDayTotal(@Schema(description = "date") @RequestParam String date) {
        // The date string goes to the service as received, with no parsing, login lookup or tenant
        // check here, so its format is whatever the service expects.
        return RestResponse.newSuccess(consumableInStoreService.queryInStockDayTotal(date));
    }
}
