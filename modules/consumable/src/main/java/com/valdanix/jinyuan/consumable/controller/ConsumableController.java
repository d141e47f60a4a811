/*
 * Serves the /consumable endpoints: create, edit, delete, paged and plain listing, detail,
 * template download, Excel export and Excel import. Every endpoint forwards its work to
 * ConsumableService. Caller identity comes from request headers: save, update and list need a
 * non-empty userId, while page and detail need a non-empty tenantId. A missing value throws a
 * UnifiedException before the service is reached. Export writes through ExcelHelper and import
 * reads through ExcelUtil, and both use ConsumableExcelDTO as the row type, so a change to that
 * class changes both directions together.
 */
package com.valdanix.jinyuan.consumable.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.consumable.api.ConsumableListRes;
import com.valdanix.jinyuan.consumable.dto.request.ConsumablePageReq;
import com.valdanix.jinyuan.consumable.dto.request.ConsumableSaveReq;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableDetailRes;
import com.valdanix.jinyuan.consumable.dto.response.ConsumableExcelDTO;
import com.valdanix.jinyuan.consumable.dto.response.ConsumablePageRes;
import com.valdanix.jinyuan.consumable.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.consumable.exception.UnifiedException;
import com.valdanix.jinyuan.consumable.helper.ExcelHelper;
import com.valdanix.jinyuan.consumable.service.ConsumableService;
import com.valdanix.jinyuan.consumable.support.RestResponse;
import com.valdanix.jinyuan.consumable.util.ExcelUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.beans.BeanUtils;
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

@RestController
@RequestMapping("/consumable")
@Validated
@Slf4j
@Tag(name = "耗材")
public class ConsumableController {

    /**
     * Every endpoint in this controller calls this service, including the two Excel endpoints,
     * which pass it the query for export and the parsed rows for import.
     */
    @Resource
    private ConsumableService consumableService;

    /**
     * 新增
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody ConsumableSaveReq req, HttpServletRequest request) {

        // Spring's StringUtils.isEmpty is true for a missing header (null) and for an empty
        // string, so both fail with USER_EMPTY, while a whitespace-only value passes through to
        // the service.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(consumableService.save(req, userId));
    }

    /**
     * 编辑
     */
    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody ConsumableSaveReq req, HttpServletRequest request) {

        // Same userId guard as save; the id is handed to the service together with the edited
        // body.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableService.update(req, userId));
    }

    /**
     * 删除
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {

        // The JSON array in the body binds to a Set, so an id sent twice reaches the service once;
        // no header is read for deletion.
        return RestResponse.newSuccess(consumableService.delete(ids));
    }


    /**
     * 分页
     */
    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<ConsumablePageRes>> page(
            @ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
            HttpServletRequest request,
            @ParameterObject ConsumablePageReq req
    ) {

        // Paging is scoped by tenant rather than by user, so this guard checks tenantId and
        // reports TENANT_EMPTY.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        // With no sort in the query, @PageableDefault orders the page by createTime descending, so
        // newest records come first.
        return RestResponse.newSuccess(consumableService.page(pageable, req, tenantId));
    }


    /**
     * 列表
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<ConsumablePageRes>> list(HttpServletRequest request) {

        // Unlike page, the full list is requested by the caller's userId header.
        String userId = request.getHeader("userId");
        if(StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }

        return RestResponse.newSuccess(consumableService.list(userId));
    }

    /**
     * 内部-查询列表
     */
    @Operation(summary = "内部-查询列表")
    @GetMapping("/inner/listAll")
    public RestResponse<List<ConsumableListRes>> listAll(HttpServletRequest request) {
        // Starting from an empty list means a null or empty service result still yields an empty
        // JSON array rather than null.
        List<ConsumableListRes> resList = new ArrayList<>();
        // This inner endpoint reads no headers and passes an empty string where the other
        // endpoints pass the header userId.
        List<ConsumablePageRes> consumablePageRes = consumableService.list("");
        if(!CollectionUtils.isEmpty(consumablePageRes)){
            resList = consumablePageRes.stream().map(t -> {
                ConsumableListRes res = new ConsumableListRes();
                // copyProperties copies only properties whose names and types match, so fields
                // that exist only on ConsumablePageRes are left out of ConsumableListRes.
                BeanUtils.copyProperties(t, res);
                return res;
            }).collect(Collectors.toList());
        }
        return RestResponse.newSuccess(resList);
    }

    /**
     * 详情
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<ConsumableDetailRes> detail(
            @Parameter(description = "ID") @RequestParam Long id,
            HttpServletRequest request
    ) {

        // Detail lookups are scoped by tenantId, as page is.
        String tenantId = request.getHeader("tenantId");
        if(StringUtils.isEmpty(tenantId)){
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }

        return RestResponse.newSuccess(consumableService.detail(id, tenantId));
    }

    /**
     * 导出模板
     */
    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response) {
        // The service writes the template straight into the servlet response, so nothing is
        // returned here.
        consumableService.downloadTemplate(response);
    }

    /**
     * 导出
     */
    @GetMapping(value = "/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(
            @ParameterObject ConsumablePageReq req,
            @RequestParam(value = "ids", required = false) String ids,
            @Schema(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension,
            HttpServletResponse response
    ) {
        String sheetName = "耗材";
        String title = "耗材";
        // The title and the sheet name use the same fixed label.
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // The filter object and the optional comma-free-form ids string go to queryList as
            // received, and the resulting rows are streamed to the response as ConsumableExcelDTO.
            ExcelHelper.exportExcel(response, ConsumableExcelDTO.class, consumableService.queryList(req, ids),
                    exportParams);
        } catch (IOException e) {
            // An IOException while writing becomes DATA_ERROR, and the original exception is not
            // attached.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Excel导入耗材
     *
     * @param file 文件
     */
    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse<List<String>> importExcel(@Schema(description = "文件") @RequestParam("file")
                                                  MultipartFile file) {
        try {
            InputStream inputStream = file.getInputStream();
            // Parses the uploaded workbook into ConsumableExcelDTO rows, the same type export
            // writes.
            List<ConsumableExcelDTO> excelDTOS = ExcelUtil.getInputList(inputStream, ConsumableExcelDTO.class, 1, 1);
            // A workbook with no data rows throws here, and the first catch below turns that into
            // a fail response instead of an error.
            if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 1) {
                throw new UnifiedException("数据为空！");
            }
            consumableService.importExcel(excelDTOS);
            return RestResponse.newSuccess();
        } catch (UnifiedException u) {
            // This catch must stay before the generic one. Any UnifiedException, whether from the
            // empty check or from importExcel, becomes a fail response carrying its message.
            return RestResponse.newFail(u.getMessage());
        } catch (Exception e) {
            // Any other failure is logged with its stack trace and rethrown as IMPORT_ERROR, so
            // the client sees only that code.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }
}
