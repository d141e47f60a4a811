/*
 * Spring REST controller for medicament out-store records, mapped under /medicament_out_store. It
 * resolves the caller from request headers, then hands each call to MedicamentOutStoreService,
 * which does all querying and persistence. Paging is limited to the mining areas returned for the
 * user, and an empty set gives an empty result without touching the service. Save and update each
 * publish the out-store date on the channel from DataOutputHandler once the service call returns.
 * The remaining endpoints either require the tenantId header or take their parameters unchanged,
 * and export writes the service's list as a spreadsheet.
 */
package com.valdanix.jinyuan.medicament.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockDetailReq;
import com.valdanix.jinyuan.medicament.api.MedicamentOutStockTotalRes;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStockSaveReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentOutStorePageReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStockPage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStoreDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentOutStorePage;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.helper.ExcelHelper;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.message.DataOutputHandler;
import com.valdanix.jinyuan.medicament.service.MedicamentOutStoreService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.support.Constants;
import com.valdanix.jinyuan.medicament.support.RestResponse;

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
import org.springframework.messaging.support.MessageBuilder;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/medicament_out_store")
@Validated
@Tag(name = "药剂出库管理")
public class MedicamentOutStoreController {

    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private MedicamentOutStoreService medicamentOutStoreService;
    @Resource
    private MiningAreaService miningAreaService;
    /**
     * Supplies the output channel that save and update publish the affected out-store date to.
     */
    @Resource
    private DataOutputHandler dataOutputHandler;

    /**
     * 分页
     */
    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MedicamentOutStorePage>> page(@ParameterObject @PageableDefault(sort = "purchaseDate", direction = Sort.Direction.DESC) Pageable pageable,
                                                                   @ParameterObject @Validated MedicamentOutStorePageReq req,
                                                                   HttpServletRequest request) {
        // Unlike save and update, the user here comes from UmsManagerService.getLoginInfo rather
        // than the header-checking getLoginOutfo helper.
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        List<String> miningAreaIds = new ArrayList<>();
        List<String> authMiningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
        // A user with no mining areas gets total 0 and an empty list, and pageAll is never called.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        // Replaces any mining area ids the client bound into req, so the query is always limited
        // to the areas returned for this user.
        req.setMiningAreaIds(miningAreaIds);

        return RestResponse.newSuccess(medicamentOutStoreService.pageAll(pageable, req, userInfo));
    }

    /**
     * 新增
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated MedicamentOutStockSaveReq req,
                                      HttpServletRequest request) {
        // Throws USER_EMPTY or TENANT_EMPTY before anything is saved if the user cannot be
        // resolved.
        UserStaffDetailDTO userInfo = getLoginOutfo(request);
        Boolean f = medicamentOutStoreService.save(req, userInfo);
        // Only the calendar date of the out-store time is kept and formatted with Constants.DTF.
        // It becomes the message payload, so consumers receive a day string rather than a
        // timestamp.
        String dateTime = Constants.DTF.format(req.getOutStoreTime().toLocalDate());
        // Runs only after save returns, so a failing save sends nothing. When save does return,
        // the message is sent whatever the Boolean result is.
        dataOutputHandler.outputMedicamentUpdData().send(MessageBuilder.withPayload(dateTime).build());
        return RestResponse.newSuccess(f);
    }

    /**
     * 修改
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated MedicamentOutStockSaveReq req,
                                        HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginOutfo(request);
        Boolean f = medicamentOutStoreService.update(req, userInfo);
        // Same notification as save: the date of the request's out-store time is published after
        // the update returns.
        String dateTime = Constants.DTF.format(req.getOutStoreTime().toLocalDate());
        dataOutputHandler.outputMedicamentUpdData().send(MessageBuilder.withPayload(dateTime).build());
        return RestResponse.newSuccess(f);
    }

    /**
     * 详情
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<MedicamentOutStoreDetailRes> detail(
            @Schema(description = "ID") @RequestParam Long id,
            HttpServletRequest request) {
        // The tenantId header must be present and is passed to the service together with the id.
        // The user itself is not looked up.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentOutStoreService.detail(id, request.getHeader("tenantId")));
    }


    /**
     * 根据日期查询药剂的统计情况
     */
    @Operation(summary = "内部接口-查询某日的药剂统计情况")
    @GetMapping("query_out_stock_day_total")
    public RestResponse<List<MedicamentOutStockTotalRes>> queryOutStockDayTotal(
            @Schema(description = "date") @RequestParam String date) {
        // The date string goes to the service unparsed, and no header or user check is done here.
        return RestResponse.newSuccess(medicamentOutStoreService.queryOutStockDayTotal(date));
    }


    /**
     * 更新出库明细
     *
     * @return Boolean
     */
    @Operation(summary = "内部-更新出库明细")
    @PostMapping("upd_out_stock_detail")
    public RestResponse<Boolean> updOutStockDetail(
            @RequestBody @Validated List<MedicamentOutStockDetailReq> req) {
        // The whole list is passed to the service in one call, with no header or user check in
        // this controller.
        return RestResponse.newSuccess(medicamentOutStoreService.updOutStockDetail(req));
    }


    /**
     * 查询药剂明细列表
     */
    @Operation(summary = "查询药剂明细列表")
    @GetMapping("query_out_stock_detail_list")
    public RestResponse<List<MedicamentDetailDTO>> queryOutStockDetailList(
            @Schema(description = "出库编码") @RequestParam String outStockCode) {
        // Returns the detail list for a single out-stock code, with no header or user check.
        return RestResponse.newSuccess(medicamentOutStoreService.queryOutStockDetailList(outStockCode));
    }


    /**
     * 出库申请单分页列表
     *
     * @return DataStoreDTO<MedicamentOutStockPage>
     */
    @Operation(summary = "出库申请单分页列表")
    @GetMapping("query_out_stock_page")
    public RestResponse<DataStoreDTO<MedicamentOutStockPage>> queryOutStockPage(
            @Schema(description = "出库编码") @RequestParam(value = "code", required = false) String code,
            @Schema(description = "所属仓库") @RequestParam(value = "warehouseId", required = false) Long warehouseId,
            @Schema(description = "出库开始时间") @RequestParam(value = "outStoreStartTime", required = false) LocalDateTime outStoreStartTime,
            @Schema(description = "出库结束时间") @RequestParam(value = "outStoreEndTime", required = false) LocalDateTime outStoreEndTime,
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            HttpServletRequest request) {
        UserStaffDetailDTO userInfo = getLoginOutfo(request);
        // Only the user's id is passed on, not the full staff detail.
        return RestResponse.newSuccess(medicamentOutStoreService.queryOutStockPage(code, warehouseId, userInfo.getId(), pageable, outStoreStartTime, outStoreEndTime));
    }

    /**
     * Checks userId before tenantId, so a request missing both fails with USER_EMPTY. Both headers
     * feed the lookup, and a null result also fails with USER_EMPTY, so callers never receive
     * null.
     */
    private UserStaffDetailDTO getLoginOutfo(HttpServletRequest request) {
        if (StringUtils.isEmpty(request.getHeader("userId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        UserStaffDetailDTO detail = umsManagerService.getUserById(request.getHeader("tenantId"), request.getHeader("userId"));
        if (detail == null) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return detail;
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject MedicamentOutStorePageReq req,
                            @RequestParam(value = "ids", required = false) String ids,
                            @Schema(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension,
                            HttpServletResponse response, HttpServletRequest request) {
        // Resolves the user before any output is written, so a missing header fails as an ordinary
        // error instead of as a broken download.
        UserStaffDetailDTO userInfo = getLoginOutfo(request);

        String sheetName = "药剂出库";
        String title = "药剂出库";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // The rows come from medicamentOutStoreService.queryList and are written straight to
            // the servlet response using the column layout of MedicamentOutStorePage.
            ExcelHelper.exportExcel(response, MedicamentOutStorePage.class, medicamentOutStoreService.queryList(req, ids, userInfo), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }
}
