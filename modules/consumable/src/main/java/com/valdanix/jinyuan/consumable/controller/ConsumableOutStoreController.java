/*
 * Serves the out-store side of the consumable workflow under /consumable_out_store. It has the
 * same paged views, create, resubmit, review, detail, diagram, badge and daily-total endpoints as
 * the in-store controller, and adds internal detail updates, a detail list by out-stock code, a
 * filtered application page and an Excel export. Handlers that need a user resolve it through
 * UmsManagerService and delegate to ConsumableOutStoreService. Only page_all adds a mining-area
 * restriction: it asks MiningAreaService for the areas granted to the user and returns an empty
 * page when there are none. The export streams its workbook through ExcelHelper straight into the
 * servlet response rather than returning a RestResponse.
 */
package com.valdanix.jinyuan.consumable.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockDetailReq;
import com.valdanix.jinyuan.consumable.api.ConsumableOutStockTotalRes;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStockSaveReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableOutStorePageReq;
import com.valdanix.jinyuan.consumable.dto.request.PurchaseConsumableInspectReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStockPage;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStoreDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableOutStorePage;
import com.valdanix.jinyuan.consumable.dto.response.PurchaseConsumableProcessRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.helper.ExcelHelper;
import com.valdanix.jinyuan.consumable.manager.UmsManagerService;
import com.valdanix.jinyuan.consumable.service.ConsumableOutStoreService;
import com.valdanix.jinyuan.consumable.service.MiningAreaService;
import com.valdanix.jinyuan.consumable.service.PurchaseConsumableService;
import com.valdanix.jinyuan.consumable.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.ArrayList;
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
 * 耗材出库
 *
 */
@RestController
@RequestMapping("/consumable_out_store")
@Tag(name = "耗材出库管理")
public class ConsumableOutStoreController {

    /**
     * Turns the incoming request into the logged-in staff member; needed wherever the service or
     * area lookup takes user data.
     */
    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private ConsumableOutStoreService consumableOutStoreService;
    /**
     * Used only for the pending badge, with the "outstore" key.
     */
    @Resource
    private PurchaseConsumableService purchaseConsumableService;
    /**
     * Supplies the mining-area ids a user is granted; page_all is the only handler that consults
     * it.
     */
    @Resource
    private MiningAreaService miningAreaService;

    @Operation(summary = "全部")
    @GetMapping("page_all")
    public RestResponse<DataStoreDTO<ConsumableOutStorePage>> page(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                   @ParameterObject ConsumableOutStorePageReq req, HttpServletRequest request) {
        // The user id from this record drives the area lookup below, so the login must be resolved
        // first.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);

        // 根据用户查询矿区数据
        List<String> miningAreaIds = new ArrayList<>();
        List<String> authMiningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
        // CollUtil.isEmpty is true for null or empty, so a user with no granted areas gets
        // DataStoreDTO(0L, empty list) and the service is never called.
        if(CollUtil.isEmpty(authMiningAreaIds)){
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        // For example, a user granted areas "a1" and "a2" reaches pageAll with req carrying ["a1",
        // "a2"] as its area filter.
        req.setMiningAreaIds(miningAreaIds);

        return RestResponse.newSuccess(consumableOutStoreService.pageAll(pageable, req, userInfo));
    }

    /**
     * Unlike page_all, this view does no area lookup; req reaches the service as bound from the
     * query string.
     */
    @Operation(summary = "待办")
    @GetMapping("page_pending")
    public RestResponse<DataStoreDTO<ConsumableOutStorePage>> pagePending(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                          @ParameterObject ConsumableOutStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.pagePending(pageable, req, userInfo));
    }

    /**
     * Same shape as the pending view; the handled set is chosen entirely in the service.
     */
    @Operation(summary = "已办")
    @GetMapping("page_handled")
    public RestResponse<DataStoreDTO<ConsumableOutStorePage>> pageHandled(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                          @ParameterObject ConsumableOutStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.pageHandled(pageable, req, userInfo));
    }


    @Operation(summary = "我发起")
    @GetMapping("page_mine")
    public RestResponse<DataStoreDTO<ConsumableOutStorePage>> pageMine(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                            @ParameterObject ConsumableOutStorePageReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.pageMine(pageable, req, userInfo));
    }

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated ConsumableOutStockSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.save(req, userInfo));
    }

    /**
     * Resubmission reuses the save request type rather than a separate edit type.
     */
    @Operation(summary = "退回修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated ConsumableOutStockSaveReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.update(req, userInfo));
    }

    /**
     * Review uses the same request type as the in-store review.
     */
    @Operation(summary = "审核")
    @PostMapping("inspect")
    public RestResponse<Boolean> inspect(@RequestBody @Validated PurchaseConsumableInspectReq req, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(consumableOutStoreService.inspect(req, userInfo));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<ConsumableOutStoreDetailRes> detail(@Schema(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        // Null and empty tenantId headers both fail with TENANT_EMPTY, since StringUtils.isEmpty
        // covers both.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(consumableOutStoreService.detail(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "流程图")
    @GetMapping("process_diagram")
    public RestResponse<List<PurchaseConsumableProcessRes>> processDiagram(@Schema(description = "id") @RequestParam Long id, HttpServletRequest request) {
        // Same tenant guard as detail, applied before the diagram lookup.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(consumableOutStoreService.processDiagram(id, request.getHeader("tenantId")));
    }

    @Operation(summary = "内部接口-查询某日的耗材出库统计情况")
    @GetMapping("query_out_stock_day_total")
    public RestResponse<List<ConsumableOutStockTotalRes>> queryOutStockDayTotal(@Schema(description = "date") @RequestParam String date) {
        return RestResponse.newSuccess(consumableOutStoreService.queryOutStockDayTotal(date));
    }

    @Operation(summary = "内部-更新出库明细")
    @PostMapping("upd_out_stock_detail")
    public RestResponse<Boolean> updOutStockDetail(@RequestBody @Validated List<ConsumableOutStockDetailReq> req) {
        return RestResponse.newSuccess(consumableOutStoreService.updOutStockDetail(req));
    }

    @Operation(summary = "查询耗材明细列表")
    @GetMapping("query_out_stock_detail_list")
    public RestResponse<List<ConsumableDetailDTO>> queryOutStockDetailList(@Schema(description = "出库编码") @RequestParam String outStockCode) {
        return RestResponse.newSuccess(consumableOutStoreService.queryOutStockDetailList(outStockCode));
    }

    @Operation(summary = "出库申请单分页列表")
    @GetMapping("query_out_stock_page")
    public RestResponse<DataStoreDTO<ConsumableOutStockPage>> queryOutStockPage(@Schema(description = "出库编码") @RequestParam(value = "code", required = false) String code,
                                                                                @Schema(description = "所属仓库") @RequestParam(value = "warehouseId", required = false) Long warehouseId,
                                                                                @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                                                @Schema(description = "出库开始时间") @RequestParam(value = "outStoreStartTime", required = false) LocalDateTime outStoreStartTime,
                                                                                @Schema(description = "出库结束时间") @RequestParam(value = "outStoreEndTime", required = false) LocalDateTime outStoreEndTime,
                                                                                HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The caller's id is passed separately from the filters, so the service receives the user
        // directly rather than inside a request object.
        return RestResponse.newSuccess(consumableOutStoreService.queryOutStockPage(code, warehouseId, userInfo.getId(), pageable, outStoreStartTime, outStoreEndTime));
    }

    @Operation(summary = "待办角标")
    @GetMapping("count_pending")
    public RestResponse<Integer> countPending(HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        // The "outstore" key makes the shared service count out-store items; the in-store
        // controller passes "instore".
        return RestResponse.newSuccess(purchaseConsumableService.countPending(userInfo, "outstore"));
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject ConsumableOutStorePageReq req,
                            @RequestParam(value = "ids", required = false) String ids,
                            HttpServletResponse response, HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        String sheetName = "耗材出库";
        String title = "耗材出库";
        // Title and sheet name are both the same fixed label.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // Rows come from queryList using the same filters and the caller's identity, and are
            // laid out by the columns of ConsumableOutStorePage.
            ExcelHelper.exportExcel(response, ConsumableOutStorePage.class, consumableOutStoreService.queryList(req, ids, userInfo), exportParams);
        } catch (IOException e) {
            // Only an IOException is turned into DATA_ERROR; other runtime exceptions propagate
            // unchanged.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }
}
