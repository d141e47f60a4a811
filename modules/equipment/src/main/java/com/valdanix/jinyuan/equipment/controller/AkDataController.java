/*
 * Reads history data for one device factor from an SDS store and serves it either as a page or as
 * an Excel file. Both endpoints call getAkData, which asks SdsHelper for five suffixed codes of
 * the factor. Each returned group of values becomes one AkSdsDataDTO row through
 * convertToAkSdsDataDTO. The page endpoint makes a single call. The export endpoint fetches page
 * after page until the reported total is covered, then numbers the rows.
 */
package com.valdanix.jinyuan.equipment.controller;

import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;

import com.google.common.collect.Lists;
import com.valdanix.envcloud.framework.lite.base.dto.DataStoreDTO;
import com.valdanix.jinyuan.equipment.api.RestResponse;
import com.valdanix.jinyuan.equipment.dto.FactorDataDTO;
import com.valdanix.jinyuan.equipment.dto.ankang.AkSdsDataDTO;
import com.valdanix.jinyuan.equipment.dto.ankang.AkSdsDataRequestDTO;
import com.valdanix.jinyuan.equipment.dto.response.QueryResult;
import com.valdanix.jinyuan.equipment.enums.UnifiedExceptionEnum;
import com.valdanix.jinyuan.equipment.exception.UnifiedException;
import com.valdanix.jinyuan.equipment.helper.ExcelHelper;
import com.valdanix.jinyuan.equipment.manager.SdsHelper;
import com.valdanix.jinyuan.equipment.support.Constants;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;
import jakarta.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springdoc.core.annotations.ParameterObject;
import org.springframework.data.domain.Pageable;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/ak_data")
@Tag(name = "安康数据查询")
public class AkDataController {

    private static final Logger log = LoggerFactory.getLogger(AkDataController.class);
    @Resource
    private SdsHelper sdsHelper;

    /**
     * This is prefixed to the request's device id to form the device key sent to SdsHelper. The
     * suffix constants below are appended to the factor code to name the five values that make up
     * a row.
     */
    private static final String AK_SDS = "AKANG";
    private static final String AK_SDS_TYPE_ALARM_GRADE = "_alarmgrade";
    private static final String AK_SDS_TYPE_ALARM_GRADE_NAME = "_alarmgradeName";
    private static final String AK_SDS_TYPE_RESULT = "_result";
    private static final String AK_SDS_TYPE_UNIT = "_unit";
    private static final String AK_SDS_TYPE_RSSI = "_rssi";

    @GetMapping(value = "page_history_data")
    @Operation(summary = "分页查询历史数据")
    public RestResponse<DataStoreDTO<AkSdsDataDTO>> pageHistoryData(@ParameterObject Pageable pageable, @ParameterObject AkSdsDataRequestDTO req) {
        // Spring's Pageable counts pages from zero, while getAkData is given 1 for the first page,
        // hence the +1.
        return RestResponse.newSuccess(getAkData(req, pageable.getPageNumber() + 1, pageable.getPageSize()));
    }

    @GetMapping(value = "/export_excel")
    @Operation(summary = "导出历史数据")
    public void exportExcel(@ParameterObject Pageable pageable, @ParameterObject AkSdsDataRequestDTO req, HttpServletResponse response) {
        String sheetName = "导出历史数据";
        String title = "历史数据";
        ExportParams exportParams = new ExportParams(title, sheetName);
        // The first page is fetched alone so that its total can size the loop. Export ignores the
        // requested page number and always starts at page 1 with the requested page size.
        DataStoreDTO<AkSdsDataDTO> data = getAkData(req, 1, pageable.getPageSize());
        List<AkSdsDataDTO> list = Lists.newArrayList();
        if (CollUtil.isNotEmpty(data.getRows()))
            list.addAll(data.getRows());
        // The bound covers every remaining page. With a total of 25 and a page size of 10, t is
        // 25/10 + 2 = 4, so pages 2 and 3 follow page 1. With a total of 20, page 3 comes back
        // empty and the isNotEmpty check skips it. Math.toIntExact throws ArithmeticException if
        // the bound exceeds int range.
        int t = Math.toIntExact((data.getTotal() / pageable.getPageSize()) + 2);
        for (int i = 2; i < t; i++) {
            DataStoreDTO<AkSdsDataDTO> akData = getAkData(req, i, pageable.getPageSize());
            if (CollUtil.isNotEmpty(akData.getRows()))
                list.addAll(akData.getRows());
        }
        if (!CollectionUtils.isEmpty(list)) {
            // Order numbers run from 1 across all fetched pages in fetch order; they do not
            // restart on each page.
            int i = 1;
            for (AkSdsDataDTO row : list) {
                row.setOrderNum(i);
                i++;
            }
        }
        try {
            ExcelHelper.exportExcel(response, AkSdsDataDTO.class, list, exportParams);
        } catch (IOException e) {
            throw new UnifiedException(UnifiedExceptionEnum.DATA_ERROR);
        }
    }

    /**
     * 获去安康sds byCode
     */
    private DataStoreDTO<AkSdsDataDTO> getAkData(AkSdsDataRequestDTO req, Integer pageNum, Integer pageSize) {
        // Rows starts as an empty list and total is set on every path. A null result, a zero row
        // count or an empty item list all yield total 0 with no rows.
        DataStoreDTO<AkSdsDataDTO> akDataList = new DataStoreDTO<>();
        List<AkSdsDataDTO> dataDTOS = new ArrayList<>();
        akDataList.setRows(dataDTOS);

        List<String> factorCodes = new ArrayList<>();

        factorCodes.add(req.getFactorCode() + AK_SDS_TYPE_ALARM_GRADE);
        factorCodes.add(req.getFactorCode() + AK_SDS_TYPE_ALARM_GRADE_NAME);
        factorCodes.add(req.getFactorCode() + AK_SDS_TYPE_RESULT);
        factorCodes.add(req.getFactorCode() + AK_SDS_TYPE_UNIT);
        factorCodes.add(req.getFactorCode() + AK_SDS_TYPE_RSSI);

        // Timestamp.valueOf turns the start and end times into epoch milliseconds, and the helper
        // is asked for descending order.
        QueryResult<List<FactorDataDTO>> factorDataLists = sdsHelper.getHistoryData(
                AK_SDS + req.getDeviceId(),
                Timestamp.valueOf(req.getStartTime()).getTime(),
                Timestamp.valueOf(req.getEndTime()).getTime(),
                factorCodes, pageNum, pageSize, "desc");
        if (factorDataLists != null && factorDataLists.getRowCount() > 0 && !CollectionUtils.isEmpty(factorDataLists.getItems())) {
            akDataList.setTotal(factorDataLists.getRowCount());
            // Each item is one group of factor values and becomes one row. Device and factor
            // fields are copied from the request, and the factor name is also set to the factor
            // code.
            factorDataLists.getItems().forEach(t -> {
                AkSdsDataDTO akSdsDataDTO = convertToAkSdsDataDTO(t);
                dataDTOS.add(akSdsDataDTO);
                akSdsDataDTO.setDeviceName(req.getDeviceName());
                akSdsDataDTO.setDeviceId(req.getDeviceId());
                akSdsDataDTO.setFactorCode(req.getFactorCode());
                akSdsDataDTO.setFactorName(req.getFactorCode());
            });
            // Rows within the page are sorted again by their formatted time string, newest first.
            akDataList.getRows().sort(Comparator.comparing(AkSdsDataDTO::getTime).reversed());
        } else {
            akDataList.setTotal(0L);
        }
        return akDataList;
    }

    /**
     * Values are routed by the suffix of their code, and a code matching none of the five suffixes
     * is ignored. A code ending _alarmgradeName does not end with _alarmgrade, so the two checks
     * never catch each other's values.
     */
    private AkSdsDataDTO convertToAkSdsDataDTO(List<FactorDataDTO> factorDataDTOS) {
        AkSdsDataDTO akSdsDataDTO = new AkSdsDataDTO();
        factorDataDTOS.forEach(t -> {
            if (t.getCode().endsWith(AK_SDS_TYPE_ALARM_GRADE)) {
                akSdsDataDTO.setAlarmGrade(t.getValue());
            } else if (t.getCode().endsWith(AK_SDS_TYPE_ALARM_GRADE_NAME)) {
                akSdsDataDTO.setAlarmGradeName(t.getValue());
            } else if (t.getCode().endsWith(AK_SDS_TYPE_RESULT)) {
                akSdsDataDTO.setResult(t.getValue());
            } else if (t.getCode().endsWith(AK_SDS_TYPE_UNIT)) {
                akSdsDataDTO.setUnit(t.getValue());
            } else if (t.getCode().endsWith(AK_SDS_TYPE_RSSI)) {
                akSdsDataDTO.setRssi(t.getValue());
            }
            // The row time comes from the first value in the group, formatted with Constants.DF,
            // and later values do not overwrite it.
            if (akSdsDataDTO.getTime() == null) {
                akSdsDataDTO.setTime(DateUtil.format(new Date(t.getTime()), Constants.DF));
            }
        });
        return akSdsDataDTO;
    }
}
