package com.valdanix.jinyuan.data.request;

import io.swagger.v3.oas.annotations.Parameter;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 水量报表导出请求模型
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class WaterQuantityExportReq extends WaterQuantityReportReq {

    /**
     * Equality also compares the inherited WaterQuantityReportReq fields, through callSuper.
     */
    @Parameter(description = "导出所选记录的ID, 为空导出全部")
    List<String> ids;
}
