/*
 * Filter criteria for paging instrument running records; only type is required, and the remaining
 * fields stay null when a filter is not supplied.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@Data
@EqualsAndHashCode
@ToString
@Schema(description = "仪表运行记录分页请求")
public class InstrumentRunningDataPageReq {

    @Parameter(description = "仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    @NotEmpty(message = "仪表类型不为空")
    private String type;

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "生产线")
    private String productLineId;

    @Parameter(description = "工艺单元")
    private String processUnitId;

    @Parameter(description = "关键词")
    private String keywords;

    /**
     * Boxed, so an omitted status stays null instead of defaulting to 0.
     */
    @Parameter(description = "状态")
    private Integer status;
}
