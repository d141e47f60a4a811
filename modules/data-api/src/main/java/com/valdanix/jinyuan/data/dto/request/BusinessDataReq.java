/*
 * Request filter for business data queries, built through the Lombok builder or either
 * constructor; every field carries OperatorField, and the two time bounds also carry MapField
 * naming dataTime, so both declare conditions on that one name rather than on their own names.
 */
package com.valdanix.jinyuan.data.dto.request;

import com.valdanix.jinyuan.data.annotation.MapField;
import com.valdanix.jinyuan.data.annotation.OperatorField;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class BusinessDataReq {

    @Schema(description = "编码")
    @OperatorField
    private String code;

    @Schema(description = "矿区ID")
    @OperatorField
    private String miningAreaId;

    @Schema(description = "产线")
    @OperatorField
    private String productLineId;

    @Schema(description = "工艺单元")
    @OperatorField
    private String processUnitId;

    /**
     * With gte here and lte on endTime, both mapped to dataTime, the pair declares a lower and an
     * upper bound on that one value.
     */
    @Schema(description = "开始时间")
    @OperatorField(operate = "gte")
    @MapField(mapField = "dataTime")
    private String startTime;

    @Schema(description = "结束时间")
    @OperatorField(operate = "lte")
    @MapField(mapField = "dataTime")
    private String endTime;

    @Schema(description = "类型")
    @OperatorField
    private Integer type;

}
