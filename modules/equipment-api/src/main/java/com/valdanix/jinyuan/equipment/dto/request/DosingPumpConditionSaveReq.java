/*
 * Request body for saving a dosing pump self-check condition, validated through Jakarta
 * constraints, with accessors from Lombok's @Data.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import com.alibaba.fastjson.annotation.JSONField;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "加药泵自检条件新增请求")
public class DosingPumpConditionSaveReq {

    /**
     * Set only when editing, so no constraint is declared.
     */
    @Schema(description = "id 修改时传递")
    private Long id;

    @Schema(description = "矿区ID")
    @NotBlank(message = "矿区ID不可为空")
    private String miningAreaId;

    @Schema(description = "生产线ID")
    @NotNull(message = "生产线ID不可为空")
    private String productLineId;

    @Schema(description = "工艺单元ID")
    @NotBlank(message = "工艺单元ID不可为空")
    private String processUnitId;

    @Schema(description = "设备编码")
    @NotBlank(message = "设备编码不可为空")
    private String equipmentCode;

    /**
     * Kept as a raw JSON string with startRange and endRange and not parsed here; ordinal 1 fixes
     * its place in fastjson output.
     */
    @Schema(description = "先决条件 拼接json串{\"startRange\": 20.1, \"endRange\": 50.3}")
    @NotNull(message = "先决条件不可为空")
    @JSONField(ordinal = 1)
    private String precondition;

    @Schema(description = "仪表编码")
    @NotBlank(message = "仪表编码不可为空")
    private String instrumentCode;

    @Schema(description = "后决条件 拼接json串{\"startRange\": 20.4, \"endRange\": 70.3}")
    @NotNull(message = "后决条件不可为空")
    private String postCondition;

    @Schema(description = "序号 条件序号")
    @NotNull(message = "序号不可为空")
    private Integer serialNo;
}
