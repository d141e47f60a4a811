/*
 * Serves the in-store workflow under /medicament_in_store: four paged views of the same records,
 * save, update, inspect, detail, a process diagram, a pending-count badge and a per-day total.
 * Most handlers resolve the caller via UmsManagerService.getLoginInfo and pass the
 * UserStaffDetailDTO to MedicamentInStoreService. detail and processDiagram instead require a
 * non-empty tenantId header, and queryInStockDayTotal takes no identity at all. Bodies and query
 * objects marked @Validated are checked by bean validation before the method body runs, so a
 * request that fails a constraint never reaches a service. The pending badge is the only call
 * routed to PurchaseMedicamentService.
 */
package com.valdanix.jinyuan.medicament.controller;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockEditReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentInStorePageReq;
import com.valdanix.jinyuan.medicament.dto.request.PurchaseMedicamentInspectReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentInStorePage;
import com.valdanix.jinyuan.medicament.dto.response.PurchaseMedicamentProcessRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.service.MedicamentInStoreService;
import com.valdanix.jinyuan.medicament.service.PurchaseMedicamentService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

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

@RestController
@RequestMapping("/medicament_in_store")
@Validated
@Tag(name = "药剂入库管理")
public class MedicamentInStoreController {

    @Resource
    private UmsManagerService umsManagerService;

    @Resource
    private MedicamentInStoreService medicamentInStoreService;


    /**
     * Used only by countPending in this controller.
     */
    @Resource
    private PurchaseMedicamentService purchaseMedicamentService;


    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<MedicamentInStorePage>> page(
            @ParameterObject
            @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC)
            Pageable pageable,
            @ParameterObject
            @Validated
            MedicamentInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentInStoreService.pageAll(pageable, req,userInfo));
    }



    /**
     * Binding is identical to page; only the service method differs, so whatever separates
     * pending, handled and own records is decided inside MedicamentInStoreService.
     */
    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<MedicamentInStorePage>> pagePending(
            @ParameterObject
            @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC)
            Pageable pageable,
            @ParameterObject
            @Validated
            MedicamentInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentInStoreService.pagePending(pageable, req,userInfo));
    }


    /**
     * Same parameters and defaults as page and pagePending; only the service call differs.
     */
    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<MedicamentInStorePage>> pageHandled(
            @ParameterObject
            @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC)
            Pageable pageable,
            @ParameterObject
            @Validated
            MedicamentInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentInStoreService.pageHandled(pageable, req,userInfo));
    }


    /**
     * Same shape as the other paged views; the staff record passed down is the only caller input
     * besides paging and filters.
     */
    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<MedicamentInStorePage>> pageMine(
            @ParameterObject
            @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC)
            Pageable pageable,
            @ParameterObject
            @Validated
            MedicamentInStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentInStoreService.pageMine(pageable, req,userInfo));
    }


    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated MedicamentInStockSaveReq req,
                                      HttpServletRequest request){
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(medicamentInStoreService.save(req,userInfo));
    }


    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated MedicamentInStockEditReq req,
                                        HttpServletRequest request){

        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);

        return RestResponse.newSuccess(medicamentInStoreService.update(req,userInfo));
    }



    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseMedicamentInspectReq req,
                                         HttpServletRequest request){
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);

        return RestResponse.newSuccess(medicamentInStoreService.inspect(req,userInfo));

    }


    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<MedicamentInStoreDetailRes> detail(@Schema(description = "ID") @RequestParam Long id,
                                                           HttpServletRequest request) {

        // commons-lang3 isEmpty rejects null and empty string; whitespace-only values pass. The
        // header is read again when calling the service, and both reads return the same value
        // within one request.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }


        return RestResponse.newSuccess(medicamentInStoreService.detail(id, request.getHeader("tenantId")));

    }

    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseMedicamentProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id,
                                                                           HttpServletRequest request) {

        // Same tenant guard as detail; the diagram comes back as a list of
        // PurchaseMedicamentProcessRes entries for the given id.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }


        return RestResponse.newSuccess(medicamentInStoreService.processDiagram(id, request.getHeader("tenantId")));

    }


    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO  userInfo = umsManagerService.getLoginInfo(request);
        // The literal medicament_instore is the only argument tying this badge to the in-store
        // records; the count itself comes from PurchaseMedicamentService.
        return RestResponse.newSuccess(purchaseMedicamentService.countPending(userInfo,
                "medicament_instore"));
    }




    @Operation(summary = "内部接口-查询某日的药剂统计情况")
    @GetMapping("query_in_stock_day_total")
    public RestResponse<List<MedicamentOutStockTotalRes>> queryInStockDayTotal(
            @Schema(description = "date") @RequestParam String date) {

        return RestResponse.newSuccess(medicamentInStoreService.queryInStockDayTotal(date));

    }


}
