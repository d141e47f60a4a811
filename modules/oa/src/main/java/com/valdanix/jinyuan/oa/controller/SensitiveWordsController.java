/*
 * Manages sensitive words through SensitiveWordsService. Save, update, delete, paging and detail
 * return service results in RestResultDTO, while template and data export write Excel files
 * directly to the HTTP response. Import and export both use SensitiveWordsExcelDTO as the row
 * type, so a file produced by export has the layout that import parses. Unlike the address book
 * controllers, this class does not extend UserInfoController and reads no userId header, so no
 * caller id is passed to the service.
 */
package com.valdanix.jinyuan.oa.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.cloud.vfs.lite.base.dto.RestResultDTO;
import com.valdanix.jinyuan.oa.dto.request.SensitiveWordsSaveReq;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsExcelDTO;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsPageRes;
import com.valdanix.jinyuan.oa.dto.response.SensitiveWordsRes;
import com.valdanix.jinyuan.oa.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.oa.exception.UnifiedException;
import com.valdanix.jinyuan.oa.helper.ExcelHelper;
import com.valdanix.jinyuan.oa.service.SensitiveWordsService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.data.domain.Sort;
import org.springframework.data.web.PageableDefault;
import org.springframework.util.CollectionUtils;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * 敏感词
 */
@RestController
@Slf4j
@RequestMapping("/sensitive_words")
@Tag(name = "敏感词")
public class SensitiveWordsController {

    @Resource
    private SensitiveWordsService sensitiveWordsService;

    @Operation(summary = "敏感词新增")
    @PostMapping("save")
    public RestResultDTO<Boolean> save(@RequestBody @Validated SensitiveWordsSaveReq req){
        return RestResultDTO.newSuccess(sensitiveWordsService.save(req));
    }

    @Operation(summary = "敏感词修改")
    @PostMapping("update")
    public RestResultDTO<Boolean> update(@RequestBody @Validated SensitiveWordsSaveReq req){
        return RestResultDTO.newSuccess(sensitiveWordsService.update(req));
    }

    @Operation(summary = "敏感词删除")
    @PostMapping("delete")
    public RestResultDTO<Boolean> delete(@Schema(description = "敏感词ID") @RequestBody Set<Long> ids){
        return RestResultDTO.newSuccess(sensitiveWordsService.delete(ids));
    }

    @Operation(summary = "敏感词分页查询")
    @GetMapping("page")
    public RestResultDTO<DataStoreDTO<SensitiveWordsPageRes>> page(@ParameterObject @PageableDefault(sort = "createTime", direction = Sort.Direction.DESC) Pageable pageable,
                                                                   @Schema(description = "敏感词汇") @RequestParam(required = false) String keywords){
        return RestResultDTO.newSuccess(sensitiveWordsService.page(pageable, keywords));
    }

    @Operation(summary = "详情")
    @GetMapping("/detail")
    public RestResultDTO<SensitiveWordsRes> detail(@RequestParam("id") Long id) {
        return RestResultDTO.newSuccess(sensitiveWordsService.detail(id));
    }

    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(HttpServletResponse response) {
        sensitiveWordsService.downloadTemplate(response);
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@RequestParam(value = "keywords", required = false) String keywords,
                            @RequestParam(value = "ids", required = false) List<Long> ids,
                            HttpServletResponse response) {
        // Both filters are optional and reach queryList unchanged, possibly as null. The title and
        // the sheet use the same name.
        String sheetName = "敏感词";
        String title = "敏感词";
        ExportParams exportParams = new ExportParams(title, sheetName);
        // Only an IOException from writing the workbook is turned into DATA_ERROR; other failures
        // propagate.
        try {
            ExcelHelper.exportExcel(response, SensitiveWordsExcelDTO.class,
                    sensitiveWordsService.queryList(keywords, ids), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResultDTO importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file) {
        try {
            // Unlike the address book import, no leading row is removed here, so every parsed row
            // is passed on and a single row is enough.
            List<SensitiveWordsExcelDTO> excelDTOS = ExcelHelper.getInputList(file.getInputStream(), SensitiveWordsExcelDTO.class, 1, 1, 1);
            // A null or empty result becomes the empty-data error, which the first catch rethrows
            // with its message intact.
            if (CollectionUtils.isEmpty(excelDTOS) || excelDTOS.size() == 0) {
                throw new UnifiedException("数据为空！");
            }
            sensitiveWordsService.importExcel(excelDTOS);
            // Success carries no data, so the caller learns nothing about how many rows were
            // stored.
            return RestResultDTO.newSuccess();
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            // Any other failure, from reading the upload or parsing it, is logged with its stack
            // trace and reported as IMPORT_ERROR.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }
    }
}
