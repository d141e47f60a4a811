/*
 * Response DTO grouping dashboard lists for device running analysis, documented by Swagger and
 * given accessors by Lombok @Data.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "设备运行分析返回")
@Data
public class EquipmentRunningAnalysisRes {

    @Schema(description = "设备状态统计")
    private List<ChartMulitRes> equipmentStatusList;

    /**
     * The three lists share DataListRes and cover the current month.
     */
    @Schema(description = "工单情况（本月）")
    private List<DataListRes> workOrderCondition;

    @Schema(description = "保养情况（本月）")
    private List<DataListRes> maintainCondition;

    @Schema(description = "维修情况（本月）")
    private List<DataListRes> repairCondition;


}
