/*
 * Spring REST controller under /medicament_resource for reading the medicament resource library.
 * Paging and export first limit the request to the mining areas returned for the logged-in user. A
 * user with no areas gets an empty page or an empty export, and the service is not called. Detail,
 * history and the two dropdown lists require a tenantId header, and every endpoint except detail
 * passes that header on. Services do the querying, while this controller checks headers, fills in
 * area filters and writes Excel output through ExcelHelper.
 */
package com.valdanix.jinyuan.medicament.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceRecordReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentResourceReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentRecord;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceDetail;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceExcelVO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceList;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourcePage;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentResourceSupplierList;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.helper.ExcelHelper;
import com.valdanix.jinyuan.medicament.manager.UmsManagerService;
import com.valdanix.jinyuan.medicament.service.MedicamentOperateRecordService;
import com.valdanix.jinyuan.medicament.service.MedicamentResourceService;
import com.valdanix.jinyuan.medicament.service.MiningAreaService;
import com.valdanix.jinyuan.medicament.support.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.compress.utils.Lists;
import org.apache.commons.lang3.StringUtils;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/medicament_resource")
@Validated
@Tag(name = "药剂资源库管理")
public class MedicamentResourceController {

    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private MedicamentResourceService medicamentResourceService;
    @Resource
    private MedicamentOperateRecordService medicamentOperateRecordService;
    /**
     * Supplies the mining area ids a user may see, which page and exportExcel write into the
     * request.
     */
    @Resource
    private MiningAreaService miningAreaService;


    /**
     * 分页
     *
     * @return RestResponse<DataStoreDTO < MedicamentResourcePage>>
     */
    @Operation(summary = "分页")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MedicamentResourcePage>> page(@ParameterObject Pageable pageable,
                                                                   @ParameterObject @Validated MedicamentResourceReq req,
                                                                   HttpServletRequest request) {
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        List<String> miningAreaIds = new ArrayList<>();
        List<String> authMiningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
        // No authorised areas means total 0 and an empty list, returned before the service runs.
        if (CollUtil.isEmpty(authMiningAreaIds)) {
            return RestResponse.newSuccess(new DataStoreDTO<>(0L, new ArrayList<>()));
        }
        miningAreaIds.addAll(authMiningAreaIds);
        // Overwrites any client-supplied area ids, and unlike the out-store controller the user is
        // not passed to pageAll.
        req.setMiningAreaIds(miningAreaIds);
        return RestResponse.newSuccess(medicamentResourceService.pageAll(pageable, req));
    }


    /**
     * 导出
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@ParameterObject @Validated MedicamentResourceReq req,
                            @RequestParam(value = "ids", required = false) List<Long> ids,
                            HttpServletResponse response, HttpServletRequest request) {
        String sheetName = "药剂资源库";
        String title = "药剂资源库";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // Sits inside the try, but only IOException is caught, so a failure resolving the user
            // or the areas still propagates unchanged.
            UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
            List<String> miningAreaIds = new ArrayList<>();
            List<String> authMiningAreaIds = miningAreaService.getMiningAreaIdByUser(userInfo.getId());
            if (CollUtil.isEmpty(authMiningAreaIds)) {
                // Without authorised areas an export is still written, built from an empty list,
                // so the client gets a file instead of an error.
                ExcelHelper.exportExcel(response, MedicamentResourceExcelVO.class, Lists.newArrayList()
                        , exportParams);
                // The early return stops the second export from writing to the same response.
                return;
            }
            miningAreaIds.addAll(authMiningAreaIds);
            req.setMiningAreaIds(miningAreaIds);
            // The real rows come from queryDataList, which receives the area-limited request, the
            // optional ids and the user.
            ExcelHelper.exportExcel(response, MedicamentResourceExcelVO.class, medicamentResourceService.queryDataList(req, ids, userInfo)
                    , exportParams);
        } catch (IOException e) {
            // Write failures surface as the unchecked DATA_ERROR exception.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }


    /**
     * 详情-基本信息
     *
     * @return RestResponse<MedicamentResourceDetail>
     */
    @Operation(summary = "详情-基本信息")
    @GetMapping("detail")
    public RestResponse<MedicamentResourceDetail> detail(@Schema(description = "ID") @RequestParam Long id,
                                                         HttpServletRequest request) {
        // The tenantId header must be present here, but only the id is passed to the service.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentResourceService.detail(id));
    }


    /**
     * 详情-药剂历史记录
     *
     * @return RestResponse<DataStoreDTO < MedicamentRecord>>
     */
    @Operation(summary = "详情-药剂历史记录")
    @GetMapping("query_his_record")
    public RestResponse<DataStoreDTO<MedicamentRecord>> queryHisRecord(@ParameterObject Pageable pageable,
                                                                       @ParameterObject @Validated MedicamentResourceRecordReq req,
                                                                       HttpServletRequest request) {
        // Pageable is bound with no default sort, and the tenant id from the header is passed
        // along with the paging and filter request.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentOperateRecordService.queryHisRecord(pageable, req, request.getHeader("tenantId")));
    }


    /**
     * 下拉-资源库药剂列表
     *
     * @return RestResponse<List < MedicamentResourceList>>
     */
    @Operation(summary = "下拉-资源库药剂列表")
    @GetMapping("query_medicament_list")
    public RestResponse<List<MedicamentResourceList>> queryMedicamentList(@ParameterObject @Validated MedicamentResourceReq req,
                                                                          HttpServletRequest request) {
        // The dropdown query is scoped by the tenantId header, and an empty or missing header
        // fails with TENANT_EMPTY before the service runs.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentResourceService.queryMedicamentList(req, request.getHeader("tenantId")));
    }


    /**
     * 下拉-资源库供应商列表
     *
     * @return RestResponse<List < MedicamentResourceSupplierList>>
     */
    @Operation(summary = "下拉-资源库供应商列表")
    @GetMapping("query_supplier_list")
    public RestResponse<List<MedicamentResourceSupplierList>> querySupplierList(@ParameterObject @Validated MedicamentResourceReq req,
                                                                                HttpServletRequest request) {
        // Same tenant check as the medicament list, and the same request type filters suppliers.
        if (StringUtils.isEmpty(request.getHeader("tenantId"))) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentResourceService.querySupplierList(req, request.getHeader("tenantId")));
    }


    /**
     * Needs both userId and tenantId headers, checked in that order. It then looks the staff
     * member up by tenant and user id and throws USER_EMPTY when the lookup returns null, so a
     * non-null result is guaranteed.
     */
    private UserStaffDetailDTO getLoginInfo(HttpServletRequest request) {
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
}
