/*
 * Serves the treated-water quantity and the inlet/outlet water-quality endpoints. Trend queries
 * and paged lists pass validated request objects straight to MonitorDataService and wrap the
 * results in RestResponse. The export endpoints fetch full lists and stream them as Excel through
 * ExcelHelper. Before a quality export, the header of the dataVal column is rewritten at run time
 * by changing the Excel annotation on WaterQualityDataDTO through reflection, and
 * DEFAULT_DATA_VAL_NAME keeps the declared header so it can be put back. Because that annotation
 * value is shared by every export, each quality export sets it before writing.
 */
package com.valdanix.jinyuan.data.controller;

import cn.afterturn.easypoi.excel.annotation.Excel;
import cn.afterturn.easypoi.excel.entity.ExportParams;

import com.valdanix.cloud.vfs.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.data.support.RestResponse;
import com.valdanix.jinyuan.data.dto.response.WaterQualityDataDTO;
import com.valdanix.jinyuan.data.dto.response.WaterQuantityDataDTO;
import com.valdanix.jinyuan.data.dto.response.cockpit.ChartRes;
import com.valdanix.jinyuan.data.enums.FactorFunctionTypeEnum;
import com.valdanix.jinyuan.data.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.data.exception.UnifiedException;
import com.valdanix.jinyuan.data.helper.ExcelHelper;
import com.valdanix.jinyuan.data.request.WaterQualityReq;
import com.valdanix.jinyuan.data.request.WaterQuantityReq;
import com.valdanix.jinyuan.data.service.MonitorDataService;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "监测数据")
@RestController
@RequestMapping("/monitor_data")
public class MonitorDataController {

    @Resource
    private MonitorDataService monitorDataService;

    /**
     * Header text declared on WaterQualityDataDTO.dataVal, read before any export rewrites it.
     */
    private static final String DEFAULT_DATA_VAL_NAME = readExcelName("dataVal");

    /**
     * Looks up the Excel annotation name on the given WaterQualityDataDTO field. Any failure,
     * including a missing field or a field without the annotation, is printed and yields null
     * instead of stopping class initialization.
     */
    private static String readExcelName(String annotatedColumnName) {
        try {
            return WaterQualityDataDTO.class.getDeclaredField(annotatedColumnName).getAnnotation(Excel.class).name();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Operation(summary = "处理水量-趋势分析")
    @GetMapping(value = "query_water_quantity_trend")
    public RestResponse<List<ChartRes>> queryWaterQuantityTrend(@Validated WaterQuantityReq req) {
        return RestResponse.newSuccess(monitorDataService.queryWaterQuantity(req));
    }

    @Operation(summary = "处理水量-数据列表")
    @GetMapping(value = "query_water_quantity_page")
    RestResponse<DataStoreDTO<ChartRes>> queryWaterQuantityPage(@Validated WaterQuantityReq req, Pageable pageable) {
        return RestResponse.newSuccess(monitorDataService.queryWaterQuantityPage(req, pageable));
    }

    @Operation(summary = "处理水量-数据列表-导出")
    @GetMapping("/export_water_quantity")
    public void exportWaterQuantity(@ParameterObject @Validated WaterQuantityReq req, HttpServletResponse response) {
        String sheetName = "处理水量-数据报告";
        String title = "处理水量-数据报告";
        ExportParams exportParams = new ExportParams(title, sheetName);
        try {
            // Exports every row the service returns for the request, with no paging, using the
            // title and sheet name set above.
            ExcelHelper.exportExcel(response, WaterQuantityDataDTO.class, monitorDataService.queryDataList(req), exportParams);
        } catch (IOException e) {
            // An I/O failure while writing the workbook to the response becomes a DATA_ERROR
            // business exception.
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    @Operation(summary = "进出水水质-趋势分析")
    @GetMapping(value = "query_water_quality_trend")
    public RestResponse<List<ChartRes>> queryWaterQualityTrend(@ParameterObject @Validated WaterQualityReq req) {
        return RestResponse.newSuccess(monitorDataService.queryWaterQualityTrend(req));
    }

    @Operation(summary = "进出水水质-数据列表")
    @GetMapping(value = "query_water_quality_page")
    RestResponse<DataStoreDTO<ChartRes>> queryWaterQualityPage(@Validated WaterQualityReq req, Pageable pageable) {
        return RestResponse.newSuccess(monitorDataService.queryWaterQualityPage(req, pageable));
    }

    @Operation(summary = "进出水水质-数据列表-导出")
    @GetMapping("/export_water_quality")
    public void exportWaterQuality(@ParameterObject @Validated WaterQualityReq req, HttpServletResponse response) {
        String sheetName;
        String title;
        // Only the JS function code selects the inlet report names; every other code gets the
        // outlet names.
        if (req.getFunctionType().equals(FactorFunctionTypeEnum.JS.getCode())) {
            sheetName = "进水水质-数据报告";
            title = "进水水质-数据报告";
        } else {
            sheetName = "出水水质-数据报告";
            title = "出水水质-数据报告";
        }
        ExportParams exportParams = new ExportParams(title, sheetName);
        //只有在仪器类型为pH、SS、浊度时，才会存在表头赋值问题
        switch (req.getInstrumentType()) {
            case 5:
                setExcelAnnotationValue("dataVal", "name", "PH");
                break;
            case 6:
                setExcelAnnotationValue("dataVal", "name", "SS（mg/L）");
                break;
            case 7:
                setExcelAnnotationValue("dataVal", "name", "浊度");
                break;
            default:
                // When the declared header could not be read at class load, the restore is
                // skipped, so whatever header was last set stays in place.
                if (DEFAULT_DATA_VAL_NAME != null) {
                    setExcelAnnotationValue("dataVal", "name", DEFAULT_DATA_VAL_NAME);
                }
                break;
        }
        try {
            ExcelHelper.exportExcel(response, WaterQualityDataDTO.class, monitorDataService.queryWaterQualityList(req), exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * Replaces one member value of the Excel annotation on a WaterQualityDataDTO field by reaching
     * into the annotation proxy's InvocationHandler and editing its memberValues map directly.
     * Later reads of that member from the same annotation instance return the new value. Errors,
     * such as an unknown field or a handler without memberValues, are only printed, and the value
     * is not changed.
     */
    public static void setExcelAnnotationValue(
            String annotatedColumnName, // 注解列名，例如 dataVal
            String annotationFieldName, // 注解字段名称，例如 name
            String newAnnotationFieldValue) { // 新的注解内字段的值，例如 PH
        try {
            // 获取Water的dataVal字段
            Class<WaterQualityDataDTO> waterQuantityDataDTOClass = WaterQualityDataDTO.class;
            Field classDeclaredField = waterQuantityDataDTOClass.getDeclaredField(annotatedColumnName);
            // 获取dataVal字段上的Excel注解实例
            Excel excel = classDeclaredField.getAnnotation(Excel.class);
            // 获取 InvocationHandler 实例
            InvocationHandler excelInvocationHandler = Proxy.getInvocationHandler(excel);
            // 通过字节码获取 InvocationHandler 实例的 memberValues 字段成员，作用是存储注解内字段的值
            Field excelInvocationHandlerField = excelInvocationHandler.getClass().getDeclaredField("memberValues");
            // memberValues is a private field of the handler, so it must be made accessible before
            // it can be read.
            excelInvocationHandlerField.setAccessible(true);
            // 获取 memberValues
            Map map = (Map) excelInvocationHandlerField.get(excelInvocationHandler);
            // 修改注解字段的值，例如将 name 改为 PH
            map.put(annotationFieldName, newAnnotationFieldValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
