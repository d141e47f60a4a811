/*
 * Applies one warning type and configuration to several product lines in a single save request.
 */
package com.valdanix.jinyuan.equipment.dto.request;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;

@Data
@Schema(description = "加药预警配置配置批量保存")
public class DosingWarnConfBatchSaveReq {

    @Schema(description = "产线ID")
    @NotNull(message = "产线ID不可为空")
    private List<String> productLineIds;

    @Schema(description = "报警类型")
    @NotNull(message = "报警类型不可为空")
    private Integer warningType;

    @Schema(description = "报警配置")
    @NotBlank(message = "报警配置不可为空")
    private String warningConf;
}
