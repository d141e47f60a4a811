/*
 * Serves create, update, delete, paging, listing, Excel export and import, and a dropdown query
 * for sampling points, handing each request to SamplingPointService. Callers are identified by the
 * userId and tenantId headers read straight off the request, not through the token helpers of
 * UserInfoController; a null or empty header ends the call with a UnifiedException before the
 * service runs. Where both headers are checked, userId comes first, so a request missing both
 * reports USER_EMPTY.
 */
package com.valdanix.jinyuan.lab.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointPageReq;
import com.valdanix.jinyuan.lab.dto.request.SamplingPointSaveReq;
import com.valdanix.jinyuan.lab.dto.response.BaseSelVo;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointDetailRes;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointExcelDTO;
import com.valdanix.jinyuan.lab.dto.response.SamplingPointPageRes;
import com.valdanix.jinyuan.lab.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.lab.exception.UnifiedException;
import com.valdanix.jinyuan.lab.helper.ExcelHelper;
import com.valdanix.jinyuan.lab.manager.UmsManagerService;
import com.valdanix.jinyuan.lab.service.SamplingPointService;
import com.valdanix.jinyuan.lab.api.RestResponse;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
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
@RequestMapping("/sampling_point")
@Validated
@Tag(name = "采样点")
public class SamplingPointController extends UserInfoController {
    
    private static final Logger log = LoggerFactory.getLogger(SamplingPointController.class);

    @Resource
    private SamplingPointService samplingPointService;
    @Resource
    private UmsManagerService umsManagerService;

    /**
     * Only a null or empty userId is refused, since Spring's StringUtils.isEmpty does not trim; a
     * header of a single space passes and reaches the service as the user.
     */
    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody SamplingPointSaveReq req,
                                      HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(samplingPointService.save(req, userId));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody SamplingPointSaveReq req,
                                        HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(samplingPointService.update(req, userId));
    }

    /**
     * The body is a JSON array of ids; binding it to a Set drops duplicates, so [3, 3, 5] reaches
     * the service as two ids. No header is checked here.
     */
    @Operation(summary = "删除")
    @PostMapping("delete")
    public RestResponse<Boolean> delete(@Parameter(description = "ID") @RequestBody Set<Long> ids) {
        return RestResponse.newSuccess(samplingPointService.delete(ids));
    }


    @Operation(summary = "分页查询")
    @GetMapping("page")
    public RestResponse<DataStoreDTO<SamplingPointPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime",
            direction = Sort.Direction.DESC) Pageable pageable, HttpServletRequest request, @ParameterObject SamplingPointPageReq req) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(samplingPointService.page(pageable, req, tenantId, userId));
    }

    /**
     * Same two header checks as page, but the whole result comes back unpaged.
     */
    @Operation(summary = "查询列表")
    @GetMapping("list")
    public RestResponse<List<SamplingPointPageRes>> list(HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        return RestResponse.newSuccess(samplingPointService.list(tenantId, userId));
    }

    /**
     * userId must be present, yet only the id is passed on, so the header acts purely as a gate.
     */
    @Operation(summary = "详情")
    @GetMapping("detail")
    public RestResponse<SamplingPointDetailRes> detail(@Parameter(description = "ID") @RequestParam Long id,
                                                       HttpServletRequest request) {
        String userId = request.getHeader("userId");
        if (StringUtils.isEmpty(userId)) {
            throw new UnifiedException(UnifiedExceptionEnum.USER_EMPTY);
        }
        return RestResponse.newSuccess(samplingPointService.detail(id));
    }

    /**
     * Writes the template straight into the servlet response, so no RestResponse wrapper is
     * produced.
     */
    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response) {
        samplingPointService.downloadTemplate(response);
    }

    /**
     * keywords and ids are optional and go to queryList as raw strings with the tenant, so how ids
     * is split is up to the service. Sheet name and title share one label, and an IOException
     * while writing becomes a DATA_ERROR UnifiedException.
     */
    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@RequestParam(value = "keywords", required = false) String keywords,
                            @RequestParam(value = "ids", required = false) String ids,
                            @Schema(description = "导出列JSON") @RequestParam(required = false) String columnJson,
                            @Schema(description = "文件扩展名") @RequestParam(required = false,
                                    defaultValue = "xls") String extension,
                            HttpServletResponse response,
                            HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        String sheetName = "采样点";
        String title = "采样点";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            ExcelHelper.exportExcel(response,
                    SamplingPointExcelDTO.class,
                    samplingPointService.queryList(keywords, ids, tenantId),
                    exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * The tenant check sits outside the try, so a missing tenantId is thrown as TENANT_EMPTY,
     * whereas failures inside the try are handled by the catches below.
     */
    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse<List<String>> importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file,
                                                  HttpServletRequest request) {
        String tenantId = request.getHeader("tenantId");
        if (StringUtils.isEmpty(tenantId)) {
            throw new UnifiedException(UnifiedExceptionEnum.TENANT_EMPTY);
        }
        try {
            List<SamplingPointExcelDTO> excelDTOS = ExcelHelper.getInputList(file.getInputStream(), SamplingPointExcelDTO.class, 1, 1, 1);
            // An empty or null result is raised as a UnifiedException so that the catch below
            // turns it into a fail response carrying this message.
            if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() < 1) {
                throw new UnifiedException("数据为空！");
            }
            samplingPointService.importExcel(excelDTOS, tenantId);
            return RestResponse.newSuccess();
        } catch (UnifiedException e1) {
            return RestResponse.newFail(e1.getMessage());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }

    /**
     * The login info from getLoginInfo is discarded; the call runs first, so an exception it
     * raises stops the request, and the query itself takes no tenant or user.
     */
    @Operation(summary = "查询采样点下拉")
    @GetMapping("query_sel_list")
    public RestResponse<List<BaseSelVo>> querySelList(HttpServletRequest request) {
        umsManagerService.getLoginInfo(request);
        return RestResponse.newSuccess(samplingPointService.querySelList());
    }

}
