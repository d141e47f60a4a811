/*
 * Serves the HTTP endpoints for consumable purchase orders under /purchase_consumable: paged
 * listings, creation, edit after return, review, detail, a process diagram, a pending count and
 * revocation. Most handlers resolve the caller through umsManagerService and pass that user to
 * PurchaseConsumableService. The exceptions are detail and processDiagram, which take the tenant
 * from the tenantId header, and the two lookup endpoints, which take only a query parameter.
 * Revocation is the one handler that routes between two services, and it then publishes the revoke
 * date through dataOutputHandler.
 */
package com.valdanix.jinyuan.consumable.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableEditReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.BaseSel;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableInStoreList;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumablePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.enums.BusinessTypeEnum;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.message.DataOutputHandler;
import com.valdanix.jinyuan.consumable.service.ConsumableOutStoreService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.Constants;
import com.valdanix.jinyuan.consumable.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each handler wraps its service result in RestResponse.newSuccess; the only errors raised here
 * are the missing-tenant checks.
 */
@RestController
@RequestMapping("/purchase_consumable")
@Validated
@Tag(name = "耗材采购管理")
public class PurchaseConsumableController {

    /**
     * Turns the request into the logged-in staff member that most handlers pass to the service
     * layer.
     */
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Used only by revokeProcess, for revocations whose business type is OUT.
     */
    @Resource
    private ConsumableOutStoreService consumableOutStoreService;

    @Resource
    private PurchaseConsumableService purchaseConsumableService;

    /**
     * Supplies the outbound channel that receives the revoke date after a successful revocation.
     */
    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * Of the four listings, only this one bean-validates its filter object; the others bind the
     * same request type without validation.
     */
    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<PurchaseConsumablePage>> page(@ParameterObject Pageable pageable, @ParameterObject @Validated PurchaseConsumablePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.pageAll(pageable, req, userInfo));
    }

    /**
     * This listing and the two that follow match page in signature and in how they resolve the
     * user, and differ only in the service query they call.
     */
    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<PurchaseConsumablePage>> pagePending(@ParameterObject Pageable pageable, @ParameterObject PurchaseConsumablePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.pagePending(pageable, req, userInfo));
    }

    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<PurchaseConsumablePage>> pageHandled(@ParameterObject Pageable pageable, @ParameterObject PurchaseConsumablePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.pageHandled(pageable, req, userInfo));
    }

    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<PurchaseConsumablePage>> pageMine(@ParameterObject Pageable pageable, @ParameterObject PurchaseConsumablePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.pageMine(pageable, req, userInfo));
    }

    /**
     * The body is validated before the user lookup, so an invalid request fails without a call to
     * the user service.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated PurchaseConsumableSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.save(req, userInfo));
    }

    /**
     * Takes its own edit request type, distinct from the save type, for an order that was sent
     * back.
     */
    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated PurchaseConsumableEditReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.update(req, userInfo));
    }

    /**
     * Returns the service's Boolean result as is; the review outcome is carried in the request
     * body.
     */
    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseConsumableInspectReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseConsumableService.inspect(req, userInfo));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<PurchaseConsumableDetailRes> detail(@Schema(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        // The tenant comes from the raw header, not from login info, so a missing or empty header
        // is rejected here before any service call.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        return RestResponse.newSuccess(purchaseConsumableService.detail(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "根据采购单ID查询采购单耗材")
    @GetMapping("query_purchase_consumable")
    public RestResponse<List<ConsumableInStoreList>> queryPurchaseConsumable(@Schema(description = "采购单ID") @RequestParam("id") Long id) {
        // No user or tenant is resolved here; the purchase order id alone selects the rows.
        return RestResponse.newSuccess(purchaseConsumableService.queryPurchaseConsumable(id));
    }

    @Operation(summary = "根据矿区查询采购编码下拉")
    @GetMapping("purchase_code_sel")
    public RestResponse<List<BaseSel>> purchaseCodeSel(@Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId) {
        // The mining area id is passed through as a string with no login lookup.
        return RestResponse.newSuccess(purchaseConsumableService.purchaseCodeSel(miningAreaId));
    }

    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseConsumableProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id, HttpServletRequest request) {
        // Uses the same header guard as detail, so both endpoints reject a request that has no
        // tenantId.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(purchaseConsumableService.processDiagram(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // Passes the fixed key "purchase" with the user as the second argument of the count query.
        return RestResponse.newSuccess(purchaseConsumableService.countPending(userInfo, "purchase"));
    }

    @Operation(summary = "撤销")
    @PostMapping("revoke_process")
    public RestResponse<Boolean> revokeProcess(@RequestBody @Validated RevokeProcessSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);

        // An OUT business type goes to the out-store service; any other type is revoked as a
        // purchase.
        if (req.getBusinessType().equals(BusinessTypeEnum.OUT.getType())) {
            LocalDateTime time = consumableOutStoreService.revokeProcess(req, userInfo);

            // Only the calendar day of the returned time is formatted, so two revocations on the
            // same day send the same payload.
            String dateTime = Constants.DF.format(time.toLocalDate());
            dataOutputHandler.outputConsumableRevokeData().send(MessageBuilder.withPayload(dateTime).build());
        } else {
            LocalDateTime time = purchaseConsumableService.revokeProcess(req, userInfo);
            // The purchase service can return null, and then no message is published.
            if (time != null) {
                String dateTime = Constants.DF.format(time.toLocalDate());
                dataOutputHandler.outputConsumableRevokeData().send(MessageBuilder.withPayload(dateTime).build());
            }
        }
        // The success response carries no Boolean value, unlike the other POST handlers.
        return RestResponse.newSuccess();
    }
}
