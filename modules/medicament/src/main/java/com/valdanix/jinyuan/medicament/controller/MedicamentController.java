/*
 * Provides create, update, delete, paged and full listing, detail, and Excel template, export and
 * import endpoints for medicaments, each a thin layer over MedicamentService. Caller identity
 * comes from headers: save, update and list need userId, page and detail need tenantId, and
 * delete, the exports and import read no header. Exports write the workbook straight to the
 * HttpServletResponse and return nothing. Import parses the upload with ExcelUtil and hands the
 * rows to the service, reporting business errors as a failure body rather than an exception.
 */
package com.valdanix.jinyuan.medicament.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentPageReq;
import com.valdanix.jinyuan.medicament.dto.request.MedicamentSaveReq;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentDetailRes;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentImportExcelDTO;
import com.valdanix.jinyuan.medicament.dto.response.MedicamentPageRes;
import com.valdanix.jinyuan.medicament.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.medicament.exception.UnifiedException;
import com.valdanix.jinyuan.medicament.helper.ExcelHelper;
import com.valdanix.jinyuan.medicament.service.MedicamentService;
import com.valdanix.jinyuan.medicament.support.RestResponse;
import com.valdanix.jinyuan.medicament.util.ExcelUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@Slf4j
@RestController
@RequestMapping("/medicament")
@Validated
@Tag(name = "药剂")
public class MedicamentController {

    @Resource
    private MedicamentService medicamentService;

    /**
     * The userId header goes to the service along with the request body; a missing or empty header
     * is rejected before the service is called.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody MedicamentSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentService.save(req,userId));
    }

    /**
     * Same header rule as save; the service decides from the request body which record is changed.
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody MedicamentSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentService.update(req,userId));
    }

    /**
     * The body is a JSON array of ids; binding to a Set drops duplicates, so [1, 1, 2] reaches the
     * service as {1, 2}.
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(medicamentService.delete(ids));
    }

    /**
     * Paging comes from the usual Spring Data query parameters such as page, size and sort; when
     * sort is absent, results are ordered by createTime descending. The filter fields of
     * MedicamentPageReq are bound from the same query string.
     */
    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<MedicamentPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest request, @ParameterObject MedicamentPageReq req) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentService.page(pageable, req, tenantId));
    }

    /**
     * Scoped by the userId header only; no tenant header is read here.
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<MedicamentPageRes>> list(HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(medicamentService.list(userId));
    }

    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<MedicamentDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id, HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(medicamentService.detail(id,tenantId));
    }

    /**
     * The service writes the template into the response itself, so this method returns nothing.
     */
    @Operation(summary = "导出模板")
    @GetMapping(value = "/export_template")
    public void exportTemplate(HttpServletResponse response) {
        medicamentService.downloadTemplate(response);
    }

    @Operation(summary = "导出")
    @GetMapping(value = "/export_excel")
    public void exportExcel(@ParameterObject MedicamentPageReq req,@RequestParam(value = "ids",required = false)String ids, @Schema(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension, HttpServletResponse response) {
        // Title and sheet name are both "药剂"; rows come from queryList, using the same filters as
        // paging plus the optional ids string.
        String sheetName = "药剂";
        String title = "药剂";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response, MedicamentExcelDTO.class, medicamentService.queryList(req,ids), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @Operation(summary = "导入Excel")
    @PostMapping(value = "/import_excel")
    public RestResponse<List<String>> importExcel(@Schema(description = "文件") @RequestParam(value = "file") MultipartFile file) {
        try {
            InputStream inputStream = file.getInputStream();
            List<MedicamentImportExcelDTO> excelDTOS = ExcelUtil.getInputList(inputStream, MedicamentImportExcelDTO.class, 1, 1);
            // A null or empty result is refused before the service runs; the UnifiedException
            // thrown here is caught just below and returned as a failure body carrying "数据为空！".
            if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 1) {
                throw new UnifiedException("数据为空！");
            }
            medicamentService.importExcel(excelDTOS);
        } catch (UnifiedException e1) {
            return RestResponse.newFail(e1.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
        // Reached only when the import finished without an exception; no data is attached.
        return RestResponse.newSuccess();
    }
}
