/*
 * Carries filters for a paged query of dosing pump self-check conditions, with accessors from
 * Lombok's @Data.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;

@Data
@Schema(description = "加药泵自检条件分页请求")
public class DosingPumpConditionPageReq {

    /**
     * No field carries a validation constraint, so any filter may be null.
     */
    @Parameter(description = "矿区")
    private String miningAreaId;

    @Parameter(description = "生产线")
    private String productLineId;

    @Parameter(description = "工艺单元")
    private String processUnitId;

    @Parameter(description = "名称")
    private String equipmentName;

    @Parameter(description = "编码")
    private String code;
}
