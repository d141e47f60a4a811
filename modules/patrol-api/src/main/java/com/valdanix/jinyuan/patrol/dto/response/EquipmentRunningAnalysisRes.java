/*
 * Response body holding three lists of DataListRes entries for work orders, maintenance and
 * repairs, each described in its schema as covering the current month.
 */
package com.valdanix.jinyuan.patrol.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "设备运行分析返回")
public class EquipmentRunningAnalysisRes {

    @Schema(description = "工单情况（本月）")
    private List<DataListRes> workOrderCondition;

    @Schema(description = "保养情况（本月）")
    private List<DataListRes> maintainCondition;

    @Schema(description = "维修情况（本月）")
    private List<DataListRes> repairCondition;
}
