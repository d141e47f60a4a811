/*
 * Serves the supplier-management endpoints: save, paged list, batch delete, detail, level rating,
 * Excel template and data export, Excel import and a supplier drop-down list. Most endpoints are
 * thin pass-throughs to SupplierManageService, with the result wrapped in a success RestResponse.
 * Save and import first resolve the logged-in user through UmsManagerService. The two export
 * endpoints write directly to the servlet response instead of returning a body. Import parses the
 * uploaded workbook with ExcelHelper before handing its rows to the service, and converts any
 * failure into a UnifiedException.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.sdk.api.dto.ums.UserStaffDetailDTO;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.BaseSelDTO;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageLevelReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManagePageReq;
import com.valdanix.jinyuan.equipment.dto.request.SupplierManageSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.SupplierExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManageDetailRes;
import com.valdanix.jinyuan.equipment.dto.response.SupplierManagePageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.SupplierManageService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 供应商管理 前端控制器
 */
@RestController
@RequestMapping("/supplier_manage")
@Tag(name = "供应商管理")
public class SupplierManageController {

    /**
     * Used only by import, to log unexpected failures with their stack trace before they are
     * replaced by a generic error.
     */
    private static final Logger log = LoggerFactory.getLogger(SupplierManageController.class);

    @Resource
    private UmsManagerService umsManagerService;
    @Resource
    private SupplierManageService supplierManageService;

    /**
     * One endpoint covers both create and edit, per its summary; the choice between them is left
     * to the service, which also receives the caller.
     */
    @Operation(summary = "新增 编辑")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated SupplierManageSaveReq req,
                                      HttpServletRequest request){
        UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(supplierManageService.save(req, userInfo));
    }

    /**
     * No user-based filtering is applied here; the page filter is exactly what the client sent.
     */
    @Operation(summary = "分页列表")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<SupplierManagePageRes>> page(Pageable pageable,
                                                                  @Validated @ParameterObject SupplierManagePageReq req){
        return RestResponse.newSuccess(supplierManageService.pageList(pageable, req));
    }

    @Operation(summary = "批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "ids") @RequestBody Set<Long> ids){
        return RestResponse.newSuccess(supplierManageService.deleteByIds(ids));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<SupplierManageDetailRes> detail(@Schema(description = "id") @RequestParam("id") Long id){
        return RestResponse.newSuccess(supplierManageService.detail(id));
    }

    /**
     * The level request is validated before the service is called, and no login info is passed for
     * rating.
     */
    @Operation(summary = "评级")
    @PostMapping("set_level")
    public RestResponse<Boolean> setLevel(@RequestBody @Validated SupplierManageLevelReq req){
        return RestResponse.newSuccess(supplierManageService.setLevel(req));
    }

    /**
     * The service writes the template straight into the response, so nothing is returned and any
     * error surfaces from the service.
     */
    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response) {
        supplierManageService.exportTemplate(response);
    }

    /**
     * All three filters are optional and are forwarded to queryDataList. The rows it returns are
     * rendered using SupplierExcelVo as the column layout.
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(
            @Schema(description = "组织机构代码") @RequestParam(value = "orgCode", required = false) String orgCode,
            @Schema(description = "厂家名称") @RequestParam(value = "supplierName", required = false) String supplierName,
            @RequestParam(value = "ids", required = false) List<Long> ids,
            HttpServletResponse response, HttpServletRequest request) {

        String sheetName = "设备供应商";
        String title = "设备供应商";

        // ExportParams takes the title first and the sheet name second; here both carry the same
        // text.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, SupplierExcelVo.class, supplierManageService.queryDataList(orgCode,supplierName,ids), exportParams);
        }catch (IOException e){
            // An IOException while writing the workbook is rethrown as an unchecked DATA_ERROR,
            // since the endpoint declares no checked exceptions.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file,
                                    HttpServletRequest request) {
        try {
            // The rows are read before any login lookup, so an unreadable file fails without
            // calling the user service.
            List<SupplierExcelVo> list = ExcelHelper.getInputList(file.getInputStream(), SupplierExcelVo.class, 1, 1, 1);
            if (CollectionUtils.isEmpty(list) || list.size() == 0) {
                throw new UnifiedException("数据为空！");
            }

            // The user is resolved only after the sheet has yielded rows.
            UserStaffDetailDTO userInfo = umsManagerService.getLoginInfo(request);

            supplierManageService.importExcel(list, userInfo);
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            // Any other failure, including I/O and parse errors, is logged and then reported as
            // IMPORT_ERROR.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }

        // Success carries no data; the imported rows are not echoed back.
        return RestResponse.newSuccess();
    }

    /**
     * This method shares the Java name exportExcel with the export endpoint as an overload, but it
     * is routed by its own path. It returns select options filtered by an optional org code,
     * supplier name and list of levels.
     */
    @GetMapping("/query_supplier_sel")
    @Operation(summary = "查询供应商下拉")
    public RestResponse<List<BaseSelDTO>> exportExcel(@Schema(description = "组织机构代码") @RequestParam(value = "orgCode", required = false) String orgCode,
                                                      @Schema(description = "厂家名称") @RequestParam(value = "supplierName", required = false) String supplierName,
                                                      @Schema(description = "供应商等级") @RequestParam(value = "supplierLevels", required = false) List<Integer> supplierLevels) {
        return RestResponse.newSuccess(supplierManageService.querySupplierSel(orgCode, supplierName, supplierLevels));
    }


}
