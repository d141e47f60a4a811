/*
 * Serves assay-index records: save, update, delete, paging, listing, detail, lookup by sampling
 * point, an Excel template, export and import, and a dropdown list. Each handler delegates its
 * work to `AssayIndexService`. Six handlers first read the "userId" request header and reject a
 * missing or empty value with `USER_EMPTY` before calling the service. Of these, only save,
 * update, page and list pass the id on. Delete, the three Excel handlers and the dropdown skip the
 * header check. The dropdown calls `UmsManagerService.getLoginInfo` instead.
 */
package com.valdanix.jinyuan.lab.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayIndexSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.AssayIndexPageRes;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointIndexDetailRes;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.helper.ExcelHelper;
import com.valdanix.jinyuan.lab.manager.UmsManagerService;
import com.valdanix.jinyuan.lab.service.AssayIndexService;
import com.valdanix.jinyuan.lab.api.RestResponse;
import com.valdanix.jinyuan.lab.util.ExcelUtil;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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

@RestController
@RequestMapping("/assay_index")
@Validated
@Tag(name = "化验指标")
public class AssayIndexController extends UserInfoController {

    private static final Logger log = LoggerFactory.getLogger(AssayIndexController.class);

    @Resource
    private AssayIndexService assayIndexService;

    @Resource
    private UmsManagerService umsManagerService;

    private static final String TENANT_ID = "tenantId";
    /**
     * Name of the request header that carries the caller's user id.
     */
    private static final String USER_ID = "userId";


    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody AssayIndexSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        // `StringUtils.isEmpty` is true for both a missing header (null) and "". Either case
        // throws before the service is touched.
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayIndexService.save(req,userId));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody AssayIndexSaveReq req, HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayIndexService.update(req,userId));
    }


    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        // Ids arrive as a JSON array body, for example [3, 7], collected into a `Set`, so
        // duplicates collapse. No user header is required here.
        return RestResponse.newSuccess(assayIndexService.delete(ids));
    }


    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<AssayIndexPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest request, @ParameterObject AssayIndexPageReq req) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayIndexService.page(pageable,req,userId));
    }


    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<AssayIndexPageRes>> list(HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayIndexService.list(userId));
    }


    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<AssayIndexDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id,HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // The header is only checked for presence. The detail lookup itself uses just the id.
        return RestResponse.newSuccess(assayIndexService.detail(id));
    }


    @Operation(summary = "根据采样点id获取关联指标列表")
    @GetMapping("list_sampling_point")
    public RestResponse<List<SamplingPointIndexDetailRes>> listSamplingPoint(@Parameter(description = "ID") @RequestParam Long samplingPointId,HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)){
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        // As with detail, the user id gates the call but is not forwarded.
        return RestResponse.newSuccess(assayIndexService.listSamplingPoint(samplingPointId));
    }


    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response) {
        // The service writes the template straight into the servlet response, so this handler
        // returns no body.
        assayIndexService.downloadTemplate(response);
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@RequestParam(value = "keywords", required = false) String keywords,
                            @RequestParam(value = "ids", required = false) String ids,
                            @Schema(description = "导出列JSON") @RequestParam(required = false) String columnJson,
                            @Schema(description = "文件扩展名") @RequestParam(required = false, defaultValue = "xls") String extension,
                            HttpServletResponse response) {
        // The sheet name also serves as the title row passed to easypoi's `ExportParams`.
        String sheetName = "化验指标";
        String title = sheetName;
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // Both filters are optional and handed over as raw strings. The `columnJson` and
            // `extension` parameters do not take part in this export.
            List<AssayIndexExcelDTO> dataList = assayIndexService.queryList(keywords,ids);
            ExcelHelper.exportExcel(response, AssayIndexExcelDTO.class, dataList, exportParams);
        } catch (IOException e) {
            // An I/O failure while writing the workbook surfaces as `DATA_ERROR` instead of the
            // raw `IOException`.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }

    }

    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse<List<String>> importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file) {
        try {
            InputStream inputStream = file.getInputStream();
            List<AssayIndexExcelDTO> excelDTOS = ExcelUtil.getInputList(inputStream, AssayIndexExcelDTO.class, 1, 1);

            // A null or empty parse result throws a `UnifiedException` with "数据为空！". The first
            // catch below turns it into a failure body, so the client sees that message instead of
            // an error status.
            if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 1) {
                throw new UnifiedException("数据为空！");
            }
            assayIndexService.importExcel( excelDTOS);
            return RestResponse.newSuccess();
        } catch (UnifiedException e1) {
            // Business errors, from the empty check or raised by the service, come back as a
            // normal response marked failed and carrying the exception message.
            return RestResponse.newFail(e1.getMessage());
        } catch (Exception e) {
            // Any other failure, such as an unreadable upload, is logged with its stack trace and
            // rethrown as `IMPORT_ERROR`.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }

    }

    @Operation(summary = "查询指标下拉")
    @GetMapping("query_sel_list")
    public RestResponse<List<BaseSelVo>> querySelList(HttpServletRequest request) {
        // The returned login info is discarded, so this call matters only for whatever it does or
        // throws for the request.
        umsManagerService.getLoginInfo(request);

        return RestResponse.newSuccess(assayIndexService.querySelList());
    }

}
