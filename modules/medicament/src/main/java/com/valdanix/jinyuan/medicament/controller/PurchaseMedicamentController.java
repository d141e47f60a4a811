/*
 * Serves the medicament purchase workflow under /purchase_medicament: paged views of all, pending,
 * handled and self-started orders, plus creation, resubmission after return, inspection, detail,
 * process diagram, dropdown lookups, a pending count and revocation. Nine of the thirteen handlers
 * first turn the request into the caller's staff detail through umsManagerService and hand it to
 * PurchaseMedicamentService. Detail and process diagram need only the tenantId header, and the two
 * lookups need no caller at all. The only logic the controller adds is in revokeProcess, which
 * publishes a date message when the service returns a timestamp.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentEditReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.RevokeProcessSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreList;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentPage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;
import com.valdanix.jinyuan.medicament.dto.response.TitleSel;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.message.DataOutputHandler;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentService;
import com.valdanix.jinyuan.medicament.support.Constants;
import com.valdanix.jinyuan.medicament.support.RestResponse;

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
 * 药剂采购
 */
@RestController
@RequestMapping("/purchase_medicament")
@Validated
@Tag(name  = "药剂采购管理")
public class PurchaseMedicamentController {

    /**
     * Builds the caller's UserStaffDetailDTO from the request; every handler that needs the
     * caller's identity calls it before touching the service.
     */
    @Resource
    private UmsManagerService umsManagerService;
    /**
     * Holds all purchase business logic; each handler here delegates to exactly one of its
     * methods.
     */
    @Resource
    private PurchaseMedicamentService purchaseMedicamentService;
    /**
     * Provides the outbound message channel, used in this class only by revokeProcess.
     */
    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * Pageable is bound from the page, size and sort query parameters, and the filter is validated
     * before the method runs, so a filter that breaks its constraints never reaches the service.
     */
    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<PurchaseMedicamentPage>> pageAll(@ParameterObject Pageable pageable,
                                                                         @ParameterObject @Validated PurchaseMedicamentPageReq req,
                                                                         HttpServletRequest request) {
        // The login info is resolved before the query so the service can scope the result to this
        // caller.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.pageAll(pageable, req, userInfo));
    }

    /**
     * Same binding and validation as pageAll, but the service limits rows to items awaiting the
     * caller's action.
     */
    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<PurchaseMedicamentPage>> pagePending(@ParameterObject Pageable pageable,
                                                                     @ParameterObject @Validated PurchaseMedicamentPageReq req,
                                                                     HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.pagePending(pageable, req, userInfo));
    }

    /**
     * Lists items the caller has already acted on; the paging and filter rules match pageAll.
     */
    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<PurchaseMedicamentPage>> pageHandled(@ParameterObject Pageable pageable,
                                                                     @ParameterObject @Validated PurchaseMedicamentPageReq req,
                                                                     HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.pageHandled(pageable, req, userInfo));
    }

    /**
     * Lists orders the caller started; the paging and filter rules match pageAll.
     */
    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<PurchaseMedicamentPage>> pageMine(@ParameterObject Pageable pageable,
                                                                     @ParameterObject @Validated PurchaseMedicamentPageReq req,
                                                                     HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.pageMine(pageable, req, userInfo));
    }

    /**
     * The request body is bean-validated before the caller is resolved, and the service's Boolean
     * is returned unchanged inside the success wrapper.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated PurchaseMedicamentSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.save(req, userInfo));
    }

    /**
     * Resubmits an order that was sent back for changes, using the edit request rather than the
     * save request.
     */
    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated PurchaseMedicamentEditReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.update(req, userInfo));
    }

    /**
     * Records the caller's review decision on an order; the body is validated first.
     */
    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseMedicamentInspectReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.inspect(req, userInfo));
    }

    /**
     * Identifies the tenant from the header instead of the logged-in user, so no user lookup
     * happens here.
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<PurchaseMedicamentDetailRes> detail(@Schema(description = "ID") @RequestParam Long id,
                                                            HttpServletRequest request) {
        // commons-lang3 isEmpty is true only for null or "", so a header of " " passes this check
        // and reaches the service.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(purchaseMedicamentService.detail(id, request.getHeader("tenantId")));
    }

    /**
     * Applies the same tenant-header rule as detail before asking for the order's workflow steps.
     */
    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseMedicamentProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id,
                                                              HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(purchaseMedicamentService.processDiagram(id, request.getHeader("tenantId")));
    }

    /**
     * Has no header or login check; miningAreaId is required, so Spring rejects a request without
     * it before this method runs.
     */
    @Operation(summary = "采购编码和标题下拉")
    @GetMapping("purchase_code_sel")
    public RestResponse<List<TitleSel>> purchaseCodeSel(@Schema(description = "矿区ID") @RequestParam("miningAreaId")String miningAreaId) {
        return RestResponse.newSuccess(purchaseMedicamentService.purchaseCodeSel(miningAreaId));
    }

    /**
     * The id parameter is required and goes to the service as-is, with no tenant or user check.
     */
    @Operation(summary = "根据采购单ID查询采购单药剂")
    @GetMapping("query_purchase_medicament")
    public RestResponse<List<MedicamentInStoreList>> queryPurchaseMedicament(@Schema(description = "采购单ID") @RequestParam("id")Long id) {
        return RestResponse.newSuccess(purchaseMedicamentService.queryPurchaseMedicament(id));
    }

    /**
     * Passes the fixed key "medicament_purchase" together with the caller, so the badge counts
     * only pending items under that key.
     */
    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(purchaseMedicamentService.countPending(userInfo, "medicament_purchase"));
    }

    @Operation(summary = "撤销")
    @PostMapping("revoke_process")
    public RestResponse<Boolean> revokeProcess(@RequestBody @Validated RevokeProcessSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The service returns a timestamp or null, and only a non-null value leads to a message.
        LocalDateTime time = purchaseMedicamentService.revokeProcess(req, userInfo);
        if (time != null) {
            // toLocalDate drops the time of day, so two revocations on the same day produce the
            // same payload text.
            String dateTime = Constants.DTF.format(time.toLocalDate());
            // The message carries only the formatted date string as its payload, with no headers
            // set.
            dataOutputHandler.outputMedicamentUpdData().send(MessageBuilder.withPayload(dateTime)
                    .build());
        }
        // Success carries no data and is returned whether or not a message was sent; exceptions
        // from the service propagate instead.
        return RestResponse.newSuccess();
    }
}
