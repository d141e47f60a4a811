/*
 * Maintains the dosage-pump frequency-to-flow table under /frequencyFlowRelate. It covers save,
 * update, paged and nested listing, batch delete, Excel template and data export, and Excel
 * import, plus two lookups for frequency conversion and frequency limits. Each handler delegates
 * to FrequencyFlowRelateService, and UmsManagerService is used only by update, to pass along the
 * logged-in staff name. The export handlers return nothing and hand the HttpServletResponse to the
 * code that writes the file. Failures surface as UnifiedException.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.dfs.api.RestResponse;
import com.valdanix.jinyuan.equipment.api.DosagePumpDetailRes;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowImportReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowPageReq;
import com.valdanix.jinyuan.equipment.dto.request.FrequencyFlowSaveReq;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowExcelVo;
import com.valdanix.jinyuan.equipment.dto.response.FrequencyFlowPageRes;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.UmsManagerService;
import com.valdanix.jinyuan.equipment.service.FrequencyFlowRelateService;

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

@RestController
@RequestMapping("/frequencyFlowRelate")
@Tag(name = "加药泵频率流量维护")
public class FrequencyFlowRelateController {

    private static final Logger log = LoggerFactory.getLogger(FrequencyFlowRelateController.class);

    @Resource
    private FrequencyFlowRelateService frequencyFlowRelateService;

    @Resource
    private UmsManagerService umsManagerService;

    @Operation(summary = "新增")
    @PostMapping("save")
    public RestResponse<Boolean> save(@RequestBody @Validated FrequencyFlowSaveReq req) {
        // Unlike update, save takes no request, so no staff name is passed; @Validated rejects an
        // invalid body before the service is called.
        return RestResponse.newSuccess(frequencyFlowRelateService.save(req));
    }

    @Operation(summary = "修改")
    @PostMapping("update")
    public RestResponse<Boolean> update(@RequestBody @Validated FrequencyFlowSaveReq req,
                                        HttpServletRequest request) {
        // The logged-in staff is resolved inline, and only the staff name goes to the service as
        // the second argument.
        return RestResponse.newSuccess(frequencyFlowRelateService.update(req, umsManagerService.getLoginInfo(request).getStaffName()));
    }

    @Operation(summary = "加药泵频率与流量对比关系表分页列表")
    @GetMapping("frequency_flow_page")
    public RestResponse<DataStoreDTO<FrequencyFlowPageRes>> frequencyFlowPage(Pageable pageable,
            @Validated @ParameterObject FrequencyFlowPageReq req) {
        // Pageable is built by Spring Data from the page, size and sort query parameters.
        // @ParameterObject exposes the fields of req as separate query parameters.
        return RestResponse.newSuccess(frequencyFlowRelateService.frequencyFlowPage(pageable, req));
    }

    @Operation(summary = "加药泵频率与流量对比关系表列表(多加药泵)")
    @GetMapping("frequency_flow_list")
    public RestResponse<List<List<FrequencyFlowPageRes>>> frequencyFlowList(
            @Validated @ParameterObject FrequencyFlowPageReq req) {
        // This uses the same filter as the paged list but returns a nested list built by the
        // service, with no paging.
        return RestResponse.newSuccess(frequencyFlowRelateService.frequencyFlowList(req));
    }

    @Operation(summary = "加药泵频率与流量对比关系表批量删除")
    @PostMapping("delete_by_ids")
    public RestResponse<Boolean> deleteByIds(@Schema(description = "ids") @RequestBody Set<Long> ids) {
        // The ids come as a JSON array in the body, and binding into a Set collapses duplicates.
        return RestResponse.newSuccess(frequencyFlowRelateService.deleteByIds(ids));
    }

    @Operation(summary = "导出模板")
    @GetMapping("/export_template")
    public void exportTemplate(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                               @Schema(description = "加药泵编码") @RequestParam("dosagePumpCode") String dosagePumpCode,
                               @Schema(description = "加药泵名称") @RequestParam("dosagePumpName") String dosagePumpName,
                               HttpServletResponse response) {
        // All three parameters are required. The service writes the template to the response, and
        // nothing is returned in a RestResponse.
        frequencyFlowRelateService.exportTemplate(productLineId, dosagePumpCode, dosagePumpName,response);
    }

    @GetMapping("/export_excel")
    @Operation(summary = "导出")
    public void exportExcel(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                            @Schema(description = "加药泵编码") @RequestParam(value = "dosagePumpCode", required = false) String dosagePumpCode,
                            @RequestParam(value = "ids", required = false) List<Long> ids,
                            HttpServletResponse response) {
        // The title and the sheet name are the same text.
        String sheetName = "加药泵频率与流量对比关系表";
        String title = "加药泵频率与流量对比关系表";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // dosagePumpCode and ids are optional and arrive as null when omitted; they are passed
            // unchanged to narrow the exported rows.
            ExcelHelper.exportExcel(response, FrequencyFlowExcelVo.class, frequencyFlowRelateService.queryFrequencyFlowExcelList(productLineId,dosagePumpCode,ids), exportParams);
        } catch (IOException e) {
            // Only an IOException is mapped to DATA_ERROR; other runtime exceptions from the query
            // or the write propagate unchanged.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }


    @PostMapping("/import_excel")
    @Operation(summary = "导入Excel")
    public RestResponse importExcel(@Schema(description = "文件") @RequestParam("file") MultipartFile file,
                                    @Schema(description = "矿区ID") @RequestParam("miningAreaId") String miningAreaId,
                                    @Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                    @Schema(description = "加药泵编码") @RequestParam("dosagePumpCode") String dosagePumpCode) {
        try {
            // The uploaded file is parsed into FrequencyFlowExcelVo rows. Any failure here other
            // than a UnifiedException falls to the generic catch below.
            List<FrequencyFlowExcelVo> list = ExcelHelper.getInputList(file.getInputStream(), FrequencyFlowExcelVo.class, 1, 1, 1);
            // CollectionUtils.isEmpty is already true for both null and a zero-size list, so
            // either case raises the empty-data error.
            if (CollectionUtils.isEmpty(list) || list.size() == 0) {
                throw new UnifiedException("数据为空！");
            }
            // The import request carries only the product line id and the pump code.
            FrequencyFlowImportReq req = FrequencyFlowImportReq.builder()
                    .productLineId(productLineId)
                    .dosagePumpCode(dosagePumpCode)
                    .build();
            frequencyFlowRelateService.importExcel(req, list);
            return RestResponse.newSuccess();
        } catch (UnifiedException e1) {
            throw new UnifiedException(e1.getMessage());
        } catch (Exception e) {
            // Any other failure is logged with its stack trace and then replaced by the generic
            // IMPORT_ERROR.
            log.error(e.getMessage(), e);
            throw new UnifiedException(UnifiedExceptionEnum.IMPORT_ERROR);
        }

    }

    @Operation(summary = "内部-获取单个加药泵流量的换算值")
    @GetMapping("query_frequency_by_flow")
    public RestResponse<Integer> queryFrequencyByFlow(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                      @Schema(description = "加药泵") @RequestParam("dosagePumpCode") String dosagePumpCode,
                                                      @Schema(description = "流量") @RequestParam("flow") Double flow) {
        // The service converts the Double flow to an Integer value for the given line and pump.
        // The summary marks this endpoint as internal.
        return RestResponse.newSuccess(frequencyFlowRelateService.queryFrequencyByFlow(productLineId,dosagePumpCode,flow));
    }

    @Operation(summary = "内部-获取频率的最大和最小值")
    @GetMapping("query_frequency_threshold")
    public RestResponse<DosagePumpDetailRes> queryFrequencyThreshold(@Schema(description = "产线ID") @RequestParam("productLineId") String productLineId,
                                                                     @Schema(description = "加药泵") @RequestParam("dosagePumpCode") String dosagePumpCode){
        // The returned DosagePumpDetailRes carries the frequency maximum and minimum for the pump,
        // as the summary states.
        return RestResponse.newSuccess(frequencyFlowRelateService.queryFrequencyThreshold(productLineId,dosagePumpCode));
    }
}
