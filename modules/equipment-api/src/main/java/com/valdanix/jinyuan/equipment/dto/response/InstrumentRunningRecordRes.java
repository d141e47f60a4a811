/*
 * Response that returns a list of recorded values together with upper and lower limits for two
 * warning levels.
 */
package com.valdanix.jinyuan.equipment.dto.response;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;

@Schema(description = "仪表运行记录分页请求返回")
@Data
public class InstrumentRunningRecordRes {

    /**
     * All four thresholds are boxed Doubles, so any of them may be null.
     */
    @Schema(description = "一级预警上限")
    private Double oneMinThreshold;

    @Schema(description = "一级预警下限")
    private Double oneMaxThreshold;

    @Schema(description = "二级预警上限")
    private Double twoMinThreshold;

    @Schema(description = "二级预警下限")
    private Double twoMaxThreshold;

    @Schema(description = "数值列表")
    private List<DataListRes> dataList;

}
