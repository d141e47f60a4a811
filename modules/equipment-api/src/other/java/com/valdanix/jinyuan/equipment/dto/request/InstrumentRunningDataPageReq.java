/*
 * Query filters for paging instrument running records; type is the only mandatory field, and every
 * other filter may be null.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "仪表运行记录分页请求")
public class InstrumentRunningDataPageReq {

    /**
     * Type codes run from 1 to 7 per the description, but no range constraint enforces them.
     */
    @Parameter(description = "仪表类型 1:密度计 2:流量计 3:液位计 4:温度计 " +
            "5:PH分析仪 6:SS分析仪 7:浊度分析仪")
    @NotNull(message = "仪表类型不为空")
    private Integer type;

    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "生产线")
    private String productLineId;

    @Parameter(description = "工艺单元")
    private String processUnitId;

    @Parameter(description = "关键词")
    private String keywords;

    @Parameter(description = "状态")
    private Integer status;
}
