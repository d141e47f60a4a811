/*
 * Serves HTTP endpoints for assay results. Each endpoint checks one request header, then hands the
 * request to AssayResultService and wraps the service's return value with RestResponse.newSuccess.
 * The query endpoints (page, app_page, detail) need a non-empty tenantId header. The write
 * endpoints (save, update, delete, audit) need a non-empty userId header. A missing header raises
 * UnifiedException before the service runs, and GlobalExceptionHandler turns it into a failure
 * body. The template download streams a bundled .xls from the classpath into the response.
 */
package com.valdanix.jinyuan.lab.controller;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.dto.request.AssayResultAuditReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultPageReq;
import com.valdanix.jinyuan.lab.dto.request.AssayResultSaveReq;
import com.valdanix.jinyuan.lab.dto.response.AssayResultDetailRes;
import com.valdanix.jinyuan.lab.dto.response.AssayResultPageRes;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.service.AssayResultService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.core.io.ClassPathResource;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.StringUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * <p>
 * 化验结果 前端控制器
 * </p>
 *
 */
@RestController
@RequestMapping("/assay_result")
@Validated
@Tag(name = "化验结果")
public class AssayResultController extends UserInfoController {

    @Resource
    private AssayResultService assayResultService;

    /**
     * Header name for the tenant on the query endpoints; JcssController reads the same header
     * through a literal.
     */
    private static final String TENANT_ID = "tenantId";

    /**
     * Header name for the operator on the write endpoints; save, update and audit pass its value
     * to the service as the acting user.
     */
    private static final String USER_ID = "userId";

    @Operation(summary = "分页查询")
    @GetMapping("/page")
    public RestResponse<DataStoreDTO<AssayResultPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                               @ParameterObject AssayResultPageReq req,
                                                               HttpServletRequest request) {
        String tenantId = request.getHeader(TENANT_ID);
        // StringUtils.isEmpty is true both for an absent header (null) and for an empty string, so
        // either case is rejected with TENANT_EMPTY.
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.page(pageable, req, tenantId));
    }

    /**
     * Same header check and default ordering as page; only the service method differs.
     */
    @Operation(summary = "app分页查询")
    @GetMapping("/app_page")
    public RestResponse<DataStoreDTO<AssayResultPageRes>> appPage(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                                  @ParameterObject AssayResultPageReq req,
                                                                  HttpServletRequest request) {
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.appPage(pageable, req, tenantId));
    }

    /**
     * id is a required query parameter, so a request without it fails in Spring's argument binding
     * before the tenant check runs.
     */
    @Operation(summary = "详情")
    @GetMapping("/detail")
    public RestResponse<AssayResultDetailRes> detail(@Parameter(description = "化验结果ID") @RequestParam Long id,
                                                     HttpServletRequest request) {
        String tenantId = request.getHeader(TENANT_ID);
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.detail(id, tenantId));
    }

    /**
     * Only the userId header is checked here; the body goes to the service as it was bound from
     * the JSON.
     */
    @Operation(summary = "保存")
    @PostMapping("/save")
    public RestResponse<Boolean> save(@RequestBody AssayResultSaveReq req,
                                      HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.save(req, userId));
    }

    @Operation(summary = "修改")
    @PostMapping("/update")
    public RestResponse<Boolean> update(@RequestBody AssayResultSaveReq req,
                                        HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.update(req, userId));
    }

    /**
     * The body is a JSON array of ids collected into a Set, so repeated ids collapse to one; the
     * userId header must be present, but only the ids reach the service.
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID集合") @RequestBody Set<Long> ids,
                                        HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.delete(ids));
    }

    /**
     * Audit has its own request type, and like save and update it passes the acting user id taken
     * from the header.
     */
    @Operation(summary = "审核")
    @PostMapping("/audit")
    public RestResponse<Boolean> audit(@RequestBody AssayResultAuditReq req,
                                       HttpServletRequest request) {
        String userId = request.getHeader(USER_ID);
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(assayResultService.audit(req, userId));
    }

    /**
     * tenantId is an optional header here and is passed on as it is, possibly null, together with
     * the multipart part named file; exceptions from the import go to GlobalExceptionHandler.
     */
    @Operation(summary = "导入")
    @PostMapping("/importExcel")
    public RestResponse<Object> importExcel(@Schema(description = "租户ID") @RequestHeader(required = false) String tenantId, @Parameter(description = "文件") @RequestParam("file") MultipartFile file) throws Exception {
        return RestResponse.newSuccess(assayResultService.importExcel(tenantId, file));
    }

    @Operation(summary = "模板下载")
    @RequestMapping(value = "download_template", method = RequestMethod.GET)
    public void download(@Schema(description = "租户ID") @RequestHeader(required = false) String tenantId, HttpServletResponse res) {
        String filePath = "static/excelTemplate/assayResultImport.xls";
        try (OutputStream os = res.getOutputStream();
             InputStream bis = new BufferedInputStream(new ClassPathResource(filePath).getInputStream())) {
            res.setContentType("application/vnd.ms-excel;charset=UTF-8");
            res.setCharacterEncoding("UTF-8");
            String fileName = "化验结果导入模板.xls";
            // 为防止乱码
            fileName = URLEncoder.encode(fileName, StandardCharsets.UTF_8.name());
            fileName = new String(fileName.getBytes(), StandardCharsets.ISO_8859_1.name());
            res.setHeader("Content-Disposition", "attachment;filename*=utf-8'zh_cn'" + fileName);
            // The template is parsed with POI and written back out rather than copied byte for
            // byte, so the file must be a readable .xls (HSSF) workbook.
            HSSFWorkbook workbook = new HSSFWorkbook(bis);
            workbook.write(os);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
