/*
 * Saves one dosing warning configuration, tied to an abnormal-rule setting by that setting's ID.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

@Data
@Schema(description = "加药预警配置配置保存")
public class DosingWarnConfSaveReq {

    /**
     * Required only when editing, per its description, so no constraint is declared.
     */
    @Schema(description = "ID 编辑不可为空")
    private Long id;

    @Schema(description = "异常规则配置ID")
    @NotNull(message = "异常规则配置ID不可为空")
    private Long dosingAbnormalSettingId;

    @Schema(description = "报警类型")
    @NotNull(message = "报警类型不可为空")
    private Integer warningType;

    @Schema(description = "报警配置")
    @NotBlank(message = "报警配置不可为空")
    private String warningConf;
}
